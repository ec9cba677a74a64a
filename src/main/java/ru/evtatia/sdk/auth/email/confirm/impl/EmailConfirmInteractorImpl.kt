/*
 * Confirms the e-mail address of an enrollment process through the enrollment repository.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.api.enrollment.EnrollmentRepository
import ru.evtatia.sdk.auth.api.model.asFailure
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

/**
 * Holds no state; each confirm makes one repository call.
 */
internal class EmailConfirmInteractorImpl(
    private val enrollmentRepository: EnrollmentRepository
) : BaseEmailConfirmInteractor {

    /**
     * Folds the repository Result into the reducer's next action: a returned process confirms, and
     * any exception becomes Fail, with exceptions that are not Failures turned into
     * TechnicalFailure.
     */
    override suspend fun confirm(processId: String, email: String): EmailConfirm.Action =
        enrollmentRepository.confirmEmail(processId, email).fold(
            onSuccess = { EmailConfirm.Action.Confirmed(it) },
            onFailure = { EmailConfirm.Action.Fail(it.asFailure()) }
        )
}
