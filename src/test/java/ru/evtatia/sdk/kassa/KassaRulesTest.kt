/*
 * Checks how the repository and the failure helpers turn API answers into results. The tests cover
 * a confirmation of the wrong type, which ids the started and confirmed results keep, how
 * ApiFailureMapperImpl reads error bodies and which text DefaultErrorFormatter shows for each kind
 * of failure.
 */
package ru.evtatia.sdk.kassa

import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.evtatia.sdk.kassa.payments.api.failures.ApiFailureMapperImpl
import ru.evtatia.sdk.kassa.payments.api.failures.ApiMethodFailure
import ru.evtatia.sdk.kassa.payments.api.failures.HttpFailure
import ru.evtatia.sdk.kassa.payments.api.jacksonBaseObjectMapper
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationStartFailed
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationStarted
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationSucceeded
import ru.evtatia.sdk.kassa.payments.errorFormatter.DefaultErrorFormatter

@RunWith(RobolectricTestRunner::class)
class KassaRulesTest {

    private val api = PaymentsApi()

    @After
    fun stop() = api.server.shutdown()

    /** A confirmation of another type than SBP fails with a ClassCastException, not a thrown one. */
    @Test
    fun otherConfirmationTypeFails() = runBlocking {
        // Type "redirect" makes the API answer with a confirmation that is not SBP.
        api.sbpPayment("pm-3", "pay-3", type = "redirect")
        val result = components(api).repository.fetchConfirmation("pm-3") as SbpConfirmationStartFailed
        // The failed cast is caught and returned inside StartFailed, so the caller gets a result
        // rather than an exception.
        assertTrue(result.error is ClassCastException)
    }

    /** The API's id becomes the started step's paymentMethodId; confirm keeps the caller's paymentId; failures map. */
    @Test
    fun resultMapping() = runBlocking {
        val repository = components(api).repository
        api.sbpPayment("pm-1", "pay-1", bankId = "bank-7")
        // The started result takes the API's payment id pay-1 as its paymentMethodId, not the pm-1
        // that was passed in.
        assertEquals("pay-1", (repository.fetchConfirmation("pm-1") as SbpConfirmationStarted).paymentMethodId)
        // The paymentId comes from confirm's second argument, order-9, while bankId comes from the
        // API's answer.
        val confirmed = repository.confirm("pay-1", "order-9") as SbpConfirmationSucceeded
        assertEquals("order-9" to "bank-7", confirmed.paymentId to confirmed.bankId)

        val mapper = ApiFailureMapperImpl(jacksonBaseObjectMapper)
        // A JSON body with code and description becomes an ApiMethodFailure that keeps both.
        val refused = mapper.map(400, """{"code":"invalid_request","description":"Bad amount"}""") as ApiMethodFailure
        assertEquals(listOf("invalid_request", "Bad amount"), listOf(refused.code, refused.description))
        // A body that is not JSON falls back to an HttpFailure that keeps only the status, here
        // 502.
        assertEquals(502, (mapper.map(502, "<html>") as HttpFailure).httpCode)
        val formatter = DefaultErrorFormatter(RuntimeEnvironment.getApplication())
        // The formatter shows a method failure's description, gives "No connection" for an
        // IOException and gives the generic text for anything else.
        assertEquals(listOf("Bad amount", "No connection", "Something went wrong"),
            listOf(refused, IOException(), HttpFailure(502)).map { formatter.format(it).toString() })
    }
}
