/*
 * The confirmation part of a payment-method answer, told apart by its "type": "sbp" carries the
 * URL the bank app opens; any other type is kept as Other.
 */
package ru.evtatia.sdk.kassa.payments.api.model.confirmationdata

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = ConfirmationDataResponse.Other::class)
@JsonSubTypes(JsonSubTypes.Type(ConfirmationDataResponse.SbpConfirmationDataResponse::class, name = "sbp"))
sealed class ConfirmationDataResponse {

    data class SbpConfirmationDataResponse(val url: String) : ConfirmationDataResponse()

    class Other : ConfirmationDataResponse()
}
