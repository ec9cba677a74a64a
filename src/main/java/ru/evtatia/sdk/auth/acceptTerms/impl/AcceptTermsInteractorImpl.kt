/*
 * Accepts the terms for an enrollment process and maps the repository's result to a screen action.
 * It retries while the server reports that the request is still being processed. Success becomes
 * EnrollmentSuccess carrying the returned process. Error responses and failures become Fail.
 */
package ru.evtatia.sdk.auth.acceptTerms.impl

import kotlinx.coroutines.delay
import ru.evtatia.sdk.auth.acceptTerms.AcceptTerms
import ru.evtatia.sdk.auth.api.enrollment.EnrollmentRepository
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentAcceptTermsErrorResponse
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentAcceptTermsSuccessResponse
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.model.toFailure

internal class AcceptTermsInteractorImpl(
    private val enrollmentRepository: EnrollmentRepository
) : AcceptTermsInteractor {

    /**
     * Makes at most five calls. When attempts 1 to 4 get a processing error, it waits retryAfter
     * milliseconds (0 if null) and calls again. On the fifth attempt the same error is returned as
     * Fail through toFailure.
     */
    override suspend fun acceptTerms(processId: String): AcceptTerms.Action {
        // Retries while the server reports that the request is still being processed
        for (attempt in 1..5) {
            val result = enrollmentRepository.acceptTerms(processId)
            val error = result.getOrNull() as? EnrollmentAcceptTermsErrorResponse
            val processingError = error?.error as? ErrorProcessingRequest
            if (processingError != null && attempt < 5) {
                // For example, retryAfter 1500 suspends this coroutine for 1.5 seconds without
                // blocking its thread, and a null retryAfter retries at once.
                delay((processingError.retryAfter ?: 0).toLong())
                continue
            }
            return result.fold(
                onSuccess = { response ->
                    when (response) {
                        is EnrollmentAcceptTermsSuccessResponse -> AcceptTerms.Action.EnrollmentSuccess(response.process)
                        is EnrollmentAcceptTermsErrorResponse -> AcceptTerms.Action.Fail(response.error.toFailure())
                    }
                },
                onFailure = { AcceptTerms.Action.Fail(it as Failure) }
            )
        }
        return AcceptTerms.Action.Fail(TechnicalFailure())
    }
}
