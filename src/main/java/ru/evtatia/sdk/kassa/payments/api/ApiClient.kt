/*
 * The payments API: a payment method's confirmation, a payment's details and the banks that take
 * SBP payments. HttpApiClient asks the API over OkHttp; an answer other than 2xx becomes the
 * failure ApiFailureMapper makes of it, a transport error stays as it is.
 */
package ru.evtatia.sdk.kassa.payments.api

import com.fasterxml.jackson.module.kotlin.readValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import ru.evtatia.sdk.kassa.payments.api.failures.ApiFailureMapper
import ru.evtatia.sdk.kassa.payments.api.model.confirmationdata.ConfirmationDataResponse
import ru.evtatia.sdk.kassa.payments.http.HttpRequestFactory

interface ApiClient {

    suspend fun getConfirmation(paymentMethodId: String): Result<ConfirmationResponse>

    suspend fun getPaymentDetails(paymentId: String): Result<DetailsResponse>

    suspend fun getSbpBanks(): Result<List<SbpBankResponse>>
}

data class ConfirmationResponse(val paymentId: String, val confirmationData: ConfirmationDataResponse?)

data class DetailsResponse(val bankId: String?, val url: String, val expiresAt: String?)

data class SbpBankResponse(val memberId: String, val name: String)

internal data class SbpBanksResponse(val items: List<SbpBankResponse>)

internal class HttpApiClient(
    private val requests: HttpRequestFactory,
    private val client: OkHttpClient,
    private val failures: ApiFailureMapper
) : ApiClient {

    override suspend fun getConfirmation(paymentMethodId: String) =
        call<ConfirmationResponse>("payment_methods", paymentMethodId, "confirmation")

    override suspend fun getPaymentDetails(paymentId: String) = call<DetailsResponse>("payments", paymentId)

    override suspend fun getSbpBanks() = call<SbpBanksResponse>("sbp", "banks").map { it.items }

    private suspend inline fun <reified T> call(vararg path: String): Result<T> = withContext(Dispatchers.IO) {
        runCatching {
            client.newCall(requests.get(*path)).execute().use { response ->
                val body = response.body?.string().orEmpty()
                if (!response.isSuccessful) throw failures.map(response.code, body)
                jacksonBaseObjectMapper.readValue<T>(body)
            }
        }
    }
}
