/*
 * Errors the auth API answers with, and the failures the screens show for them.
 */
package ru.evtatia.sdk.auth.api.model

sealed class ApiError

/** The server is still processing the request: ask again after retryAfter milliseconds. */
data class ErrorProcessingRequest(val retryAfter: Int?) : ApiError()

/** The process is no longer valid. */
data object ErrorProcessExpired : ApiError()

/** Any other error, with the server's code. */
data class ErrorCode(val code: String) : ApiError()

abstract class Failure : Exception()

/** Nothing usable came back: a transport fault, or a request still processing after the last try. */
class TechnicalFailure : Failure()

class ProcessExpiredFailure : Failure()

class ApiFailure(val code: String) : Failure()

fun ApiError.toFailure(): Failure = when (this) {
    is ErrorProcessingRequest -> TechnicalFailure()
    ErrorProcessExpired -> ProcessExpiredFailure()
    is ErrorCode -> ApiFailure(code)
}

/** A failed call's exception as a Failure; anything the repository did not wrap is technical. */
fun Throwable.asFailure(): Failure = this as? Failure ?: TechnicalFailure()
