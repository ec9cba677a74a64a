/*
 * The SBP confirmation's gateway (API answers as PaymentResult) and repository (SBP results).
 */
package ru.evtatia.sdk.kassa.payments.confirmation.sbp.impl

import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationResult
import ru.evtatia.sdk.kassa.payments.model.PaymentDetails
import ru.evtatia.sdk.kassa.payments.model.PaymentResult
import ru.evtatia.sdk.kassa.payments.model.SbpConfirmationInfo

/**
 * Gateway results come as PaymentResult, unlike the repository's SbpConfirmationResult.
 */
interface SbpConfirmationGateway {

    suspend fun fetchConfirmation(paymentMethodId: String): PaymentResult<SbpConfirmationInfo>

    suspend fun fetchPaymentDetails(paymentId: String): PaymentResult<PaymentDetails>
}

/**
 * SbpBusinessLogic calls fetchConfirmation on each SbpReloadAction, and confirm once a
 * SbpConfirmationStarted comes back.
 */
interface SbpConfirmationRepository {

    /**
     * Results of either call go to the reducer; a failure of either ends in SbpErrorState.
     */
    suspend fun confirm(paymentDetailsId: String, paymentId: String): SbpConfirmationResult

    suspend fun fetchConfirmation(paymentId: String): SbpConfirmationResult
}
