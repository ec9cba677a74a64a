package ru.evtatia.sdk.kassa.payments.tmx

/** The provider of fraud-check sessions; TmxFactory makes it. */
class TmxSessionProvider
