/*
 * Turns an API answer other than 2xx into a failure: an error object ({"code", "description"})
 * becomes ApiMethodFailure, any other body HttpFailure with the HTTP code.
 */
package ru.evtatia.sdk.kassa.payments.api.failures

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue

interface ApiFailureMapper {
    fun map(httpCode: Int, body: String): ApiFailure
}

sealed class ApiFailure(message: String) : Exception(message)

class ApiMethodFailure(val httpCode: Int, val code: String, val description: String?) : ApiFailure(description ?: code)

class HttpFailure(val httpCode: Int) : ApiFailure("HTTP $httpCode")

internal data class ErrorResponse(val code: String, val description: String?)

class ApiFailureMapperImpl(private val mapper: ObjectMapper) : ApiFailureMapper {

    override fun map(httpCode: Int, body: String): ApiFailure =
        runCatching { mapper.readValue<ErrorResponse>(body) }.getOrNull()
            ?.let { ApiMethodFailure(httpCode, it.code, it.description) }
            ?: HttpFailure(httpCode)
}
