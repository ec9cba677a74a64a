/*
 * The calls of a QR sign-in: what asks to sign in, and accepting it. Failures are Failures.
 */
package ru.evtatia.sdk.auth.api.qrAuth

interface QrAuthRepository {

    suspend fun info(processId: String): Result<QrAuthInfoData>

    suspend fun accept(processId: String): Result<Unit>
}

/** The device and place that asks to sign in. */
data class QrAuthInfoData(val device: String, val location: String)
