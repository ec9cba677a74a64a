/*
 * The enrollment calls of the auth API. Failures are Failures.
 */
package ru.evtatia.sdk.auth.api.enrollment

import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentAcceptTermsResponse
import ru.evtatia.sdk.auth.api.model.Process

interface EnrollmentRepository {

    suspend fun acceptTerms(processId: String): Result<EnrollmentAcceptTermsResponse>

    suspend fun confirmEmail(processId: String, email: String): Result<Process>
}
