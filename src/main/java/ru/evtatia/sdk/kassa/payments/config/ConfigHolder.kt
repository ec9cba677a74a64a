/*
 * The caller's holder of the SDK configuration; PaymentsComponent hands it to PaymentConfig.
 */
package ru.evtatia.sdk.kassa.payments.config

class ConfigHolder
