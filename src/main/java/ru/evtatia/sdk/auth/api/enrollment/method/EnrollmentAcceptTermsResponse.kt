/*
 * The answer to accepting the terms: the process, or an error.
 */
package ru.evtatia.sdk.auth.api.enrollment.method

import ru.evtatia.sdk.auth.api.model.ApiError
import ru.evtatia.sdk.auth.api.model.Process

sealed class EnrollmentAcceptTermsResponse

data class EnrollmentAcceptTermsSuccessResponse(val process: Process) : EnrollmentAcceptTermsResponse()

data class EnrollmentAcceptTermsErrorResponse(val error: ApiError) : EnrollmentAcceptTermsResponse()
