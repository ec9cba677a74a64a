/*
 * The body that enters a login identifier (phone or e-mail), and the answer: the process, or an
 * error.
 */
package ru.evtatia.sdk.auth.api.login.method

import com.google.gson.annotations.SerializedName
import ru.evtatia.sdk.auth.api.model.ApiError
import ru.evtatia.sdk.auth.api.model.Process

data class LoginEnterIdentifierRequest(@SerializedName("value") val value: String)

sealed class LoginEnterIdentifierResponse

data class LoginEnterIdentifierSuccessResponse(val process: Process) : LoginEnterIdentifierResponse()

data class LoginEnterIdentifierErrorResponse(val error: ApiError) : LoginEnterIdentifierResponse()
