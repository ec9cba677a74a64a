/*
 * Turns payment-API responses into PaymentResult values for the SBP confirmation flow.
 * fetchConfirmation yields the payment id and URL when the response carries SBP confirmation data.
 * fetchPaymentDetails converts the details response with the mapper's map extension. A failed API
 * call is passed on unchanged as Failure.
 */
package ru.evtatia.sdk.kassa.payments.confirmation.sbp.impl

import ru.evtatia.sdk.kassa.payments.api.ApiClient
import ru.evtatia.sdk.kassa.payments.api.model.confirmationdata.ConfirmationDataResponse
import ru.evtatia.sdk.kassa.payments.model.Failure
import ru.evtatia.sdk.kassa.payments.model.PaymentDetails
import ru.evtatia.sdk.kassa.payments.model.PaymentResult
import ru.evtatia.sdk.kassa.payments.model.SbpConfirmationInfo
import ru.evtatia.sdk.kassa.payments.model.Success
import ru.evtatia.sdk.kassa.payments.model.mapper.map

internal class SbpConfirmationGatewayImpl(
    private val paymentsApi: ApiClient,
) : SbpConfirmationGateway {

    override suspend fun fetchConfirmation(paymentMethodId: String): PaymentResult<SbpConfirmationInfo> {
        // Success comes only from an SbpConfirmationDataResponse. Any other confirmation-data type
        // becomes a Failure holding a new ClassCastException, so callers always get a
        // PaymentResult and never a thrown cast error.
        return paymentsApi.getConfirmation(paymentMethodId).fold(
            onSuccess = { confirmationResponse ->
                when (val confirmationData = confirmationResponse.confirmationData) {
                    is ConfirmationDataResponse.SbpConfirmationDataResponse -> {
                        Success(
                            SbpConfirmationInfo(
                                paymentId = confirmationResponse.paymentId,
                                url = confirmationData.url
                            )
                        )
                    }
                    else -> Failure(ClassCastException())
                }
            },
            onFailure = { Failure(it) }
        )
    }

    /**
     * The paymentId goes to the API unchanged, and a successful response becomes a PaymentDetails
     * through map().
     */
    override suspend fun fetchPaymentDetails(paymentId: String): PaymentResult<PaymentDetails> {
        return paymentsApi.getPaymentDetails(paymentId).fold(
            onSuccess = { Success(it.map()) },
            onFailure = { Failure(it) }
        )
    }
}
