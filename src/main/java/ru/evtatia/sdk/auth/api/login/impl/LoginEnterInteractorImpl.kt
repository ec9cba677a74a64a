/*
 * Implements the login identifier steps using a login repository and a server time source.
 * Expiration is judged against the server's clock, not the device's. It yields either a submit
 * action carrying the process id or an expired action. Identifier entry calls the repository up to
 * five times, pausing between calls while the server reports it is still processing. It then maps
 * the final result to a success or failure action.
 */
package ru.evtatia.sdk.auth.api.login.impl

import kotlinx.coroutines.delay
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.login.LoginEnter
import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.login.method.LoginEnterIdentifierErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginEnterIdentifierRequest
import ru.evtatia.sdk.auth.api.login.method.LoginEnterIdentifierSuccessResponse
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository

internal class LoginEnterInteractorImpl(
    private val loginRepository: LoginRepository,
    private val serverTimeRepository: ServerTimeRepository
) : LoginEnterInteractor {

    override suspend fun checkExpiration(
        processId: String,
        expireAt: OffsetDateTime
    ): LoginEnter.Action {
        // The process stays valid only if expireAt is strictly later than server time, so an equal
        // instant counts as expired.
        return if (expireAt.isAfter(serverTimeRepository.getCurrentDateTime())) {
            LoginEnter.Action.Submit(processId)
        } else {
            LoginEnter.Action.Expired
        }
    }

    override suspend fun enterIdentifier(value: String, processId: String): LoginEnter.Action {
        // Retries while the server is still processing the request; the last attempt returns its result as is
        for (index in 1..5) {
            val request = LoginEnterIdentifierRequest(value)
            val result = loginRepository.enterIdentifier(processId, request)
            val response = result.getOrNull()
            val error = (response as? LoginEnterIdentifierErrorResponse)?.error

            when {
                error is ErrorProcessingRequest && index < 5 -> {
                    // A missing retryAfter gives no pause, so the next attempt follows at once;
                    // delay reads the value as milliseconds.
                    delay((error.retryAfter ?: 0).toLong())
                }
                else -> {
                    // A failed call is cast to Failure. Otherwise the server's body decides the
                    // action: a success carries the returned process, and an error is converted
                    // with toFailure.
                    return result.exceptionOrNull()?.let {
                        LoginEnter.Action.LoginEnterFailure(it as Failure)
                    } ?: when (val body = result.getOrThrow()) {
                        is LoginEnterIdentifierSuccessResponse -> {
                            LoginEnter.Action.EnterIdentifierSuccess(body.process)
                        }
                        is LoginEnterIdentifierErrorResponse -> {
                            LoginEnter.Action.LoginEnterFailure(body.error.toFailure())
                        }
                    }
                }
            }
        }
        return LoginEnter.Action.LoginEnterFailure(TechnicalFailure())
    }
}
