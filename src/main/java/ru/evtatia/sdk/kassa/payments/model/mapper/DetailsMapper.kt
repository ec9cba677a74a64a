/*
 * API answers to the SDK's values.
 */
package ru.evtatia.sdk.kassa.payments.model.mapper

import ru.evtatia.sdk.kassa.payments.api.DetailsResponse
import ru.evtatia.sdk.kassa.payments.model.PaymentDetails

fun DetailsResponse.map() = PaymentDetails(bankId = bankId, url = url, expiresAt = expiresAt)
