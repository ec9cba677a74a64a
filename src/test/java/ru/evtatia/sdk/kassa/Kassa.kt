/*
 * What the payments tests share: the payments API stand-in on localhost, the components a caller
 * builds against it, and the Compose screen as a test reads and taps it.
 */
package ru.evtatia.sdk.kassa

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters
import ru.evtatia.sdk.kassa.payments.config.ConfigHolder
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationFactory
import ru.evtatia.sdk.kassa.payments.di.component.PaymentsComponent
import ru.evtatia.sdk.kassa.payments.di.component.SbpSubComponent
import ru.evtatia.sdk.kassa.payments.di.module.*

const val SECRET = "test-secret"

/**
 * Stand-in for the payments API server: answers each path with what the test put in [answers]
 * (HTTP code and body), an unknown path with a not_found error, and a request without the client
 * secret with invalid_credentials.
 */
class PaymentsApi : Dispatcher() {
    val answers = mutableMapOf<String, Pair<Int, String>>()
    val server = MockWebServer().also { it.dispatcher = this; it.start() }
    val host get() = server.url("/").toString()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val (code, body) = when {
            request.getHeader("Authorization") != "Bearer $SECRET" -> 401 to error("invalid_credentials")
            else -> answers[request.path] ?: (404 to error("not_found"))
        }
        return MockResponse().setResponseCode(code).setBody(body)
    }

    private fun error(code: String) = """{"type":"error","code":"$code","description":"$code"}"""

    /** An SBP payment method [method] of payment [payment], confirmed by [bankId] (null: not yet). */
    fun sbpPayment(method: String, payment: String, bankId: String? = null, type: String = "sbp") {
        answers["/payment_methods/$method/confirmation"] =
            200 to """{"payment_id":"$payment","confirmation_data":{"type":"$type","url":"bank://confirm/$payment"}}"""
        answers["/payments/$payment"] = 200 to
            """{"bank_id":${bankId?.let { "\"$it\"" }},"url":"bank://pay/$payment","expires_at":"2026-12-18T16:00:00Z"}"""
    }
}

fun components(api: PaymentsApi, secret: String = SECRET): SbpSubComponent {
    val payments = PaymentsComponent(
        KassaModule(), PaymentModule(), AppModule(), ApiRetrofitModule(), WalletModule(), SmsModule(), ApiConfigModule(),
        ConfigHolder(), ConfirmationModule(), ConfirmationDataModule(), ConfigSourceModule(), PaymentsApiModule(),
        RuntimeEnvironment.getApplication(), TestParameters(api.host), secret
    )
    return SbpSubComponent(payments, ApiModule(), SbpSubcomponentModule())
}

val SbpSubComponent.confirmationFactory get() = sbpConfirmationProvider.get() as SbpConfirmationFactory

val SbpSubComponent.repository get() = confirmationFactory.dependencies.repository.get()

/** Runs the main looper (and so Compose's frames) until [done], the API answering meanwhile. */
fun await(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        if (System.currentTimeMillis() > end) fail("not reached in time")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(4)
    }
}

private fun View.nodes(): List<SemanticsNode> {
    fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)
    return all(((this as ViewGroup).getChildAt(0) as RootForTest).semanticsOwner.unmergedRootSemanticsNode)
}

private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { it.text }

fun View.texts() = nodes().map { it.text() }.filter { it.isNotEmpty() }

fun View.tap(text: String) = nodes().first { it.text() == text }.config[SemanticsActions.OnClick].action!!()
