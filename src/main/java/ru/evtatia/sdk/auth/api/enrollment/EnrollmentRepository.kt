/*
 * The enrollment calls of the auth API. Failures are Failures.
 */
package ru.evtatia.sdk.auth.api.enrollment

import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentAcceptTermsResponse

interface EnrollmentRepository {

    suspend fun acceptTerms(processId: String): Result<EnrollmentAcceptTermsResponse>
}
