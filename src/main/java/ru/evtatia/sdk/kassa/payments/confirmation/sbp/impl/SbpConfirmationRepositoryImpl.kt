/*
 * Converts the gateway's PaymentResult values into the SbpConfirmationResult types that the SBP
 * flow uses. fetchConfirmation gives the start outcome: Started or StartFailed. confirm gives the
 * final outcome: Succeeded or Failed. Both methods keep the gateway's failure cause as it is.
 */
package ru.evtatia.sdk.kassa.payments.confirmation.sbp.impl

import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationFailed
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationResult
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationStartFailed
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationStarted
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationSucceeded
import ru.evtatia.sdk.kassa.payments.model.Failure
import ru.evtatia.sdk.kassa.payments.model.Success

internal class SbpConfirmationRepositoryImpl(
    private val gateway: SbpConfirmationGateway
) : SbpConfirmationRepository {

    /**
     * Details are looked up by paymentDetailsId. The caller's paymentId is copied into the result
     * and not taken from the response. The bankId, url and expiresAt fields come from the fetched
     * details.
     */
    override suspend fun confirm(paymentDetailsId: String, paymentId: String): SbpConfirmationResult {
        return when (val response = gateway.fetchPaymentDetails(paymentDetailsId)) {
            is Success -> SbpConfirmationSucceeded(
                paymentId = paymentId,
                bankId = response.value.bankId,
                url = response.value.url,
                expiredAt = response.value.expiresAt
            )
            is Failure -> SbpConfirmationFailed(response.failure)
        }
    }

    /**
     * The payment id returned by the gateway is stored as paymentMethodId, so this result has a
     * different field name from confirm's result.
     */
    override suspend fun fetchConfirmation(paymentId: String): SbpConfirmationResult {
        return when (val response = gateway.fetchConfirmation(paymentId)) {
            is Success -> SbpConfirmationStarted(
                paymentMethodId = response.value.paymentId,
                url = response.value.url
            )
            is Failure -> SbpConfirmationStartFailed(response.failure)
        }
    }
}
