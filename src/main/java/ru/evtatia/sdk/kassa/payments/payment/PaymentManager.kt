package ru.evtatia.sdk.kassa.payments.payment

/** The SDK's payment manager; PaymentFactory makes it, TokenModule and PaymentAuthFactory take it. */
class PaymentManager
