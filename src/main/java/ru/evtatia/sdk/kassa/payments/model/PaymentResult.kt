/*
 * What the SDK's gateways give: a value or the failure that kept it back, and the SBP values.
 */
package ru.evtatia.sdk.kassa.payments.model

sealed class PaymentResult<out T>

data class Success<out T>(val value: T) : PaymentResult<T>()

data class Failure(val failure: Throwable) : PaymentResult<Nothing>()

data class SbpConfirmationInfo(val paymentId: String, val url: String)

/** A payment's SBP details: the bank that confirmed it (none yet: null), its URL and deadline. */
data class PaymentDetails(val bankId: String?, val url: String, val expiresAt: String?)
