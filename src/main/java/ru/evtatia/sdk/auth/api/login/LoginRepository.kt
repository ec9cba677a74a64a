/*
 * The login calls of the auth API. Failures are Failures.
 */
package ru.evtatia.sdk.auth.api.login

import ru.evtatia.sdk.auth.api.login.method.LoginEnterIdentifierRequest
import ru.evtatia.sdk.auth.api.login.method.LoginEnterIdentifierResponse

interface LoginRepository {

    suspend fun enterIdentifier(
        processId: String,
        request: LoginEnterIdentifierRequest
    ): Result<LoginEnterIdentifierResponse>
}
