/*
 * Tests the SBP payment components that components(api) builds, run against the local PaymentsApi
 * server. They cover the shared API client, fetching and confirming a confirmation through the
 * repository, the confirmation fragment's screens and navigation callbacks, and the bank list view
 * model. Each test first gives the server its canned answers, through api.answers or sbpPayment,
 * and then calls the code under test. JUnit 4 builds a new instance for each test, so each test
 * gets its own PaymentsApi, and the @After method shuts its server down.
 */
package ru.evtatia.sdk.kassa

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.kassa.payments.api.ApiClient
import ru.evtatia.sdk.kassa.payments.api.SbpBankResponse
import ru.evtatia.sdk.kassa.payments.api.failures.ApiMethodFailure
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.*
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.ui.SbpConfirmationFragment
import ru.evtatia.sdk.kassa.payments.errorFormatter.DefaultErrorFormatter
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl.BankList
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl.BankListViewModelFactory
import ru.evtatia.sdk.march.FeatureViewModel

@RunWith(RobolectricTestRunner::class)
class KassaJobsTest {

    /**
     * The server that this instance's components reach; answers set by one test never reach
     * another test.
     */
    private val api = PaymentsApi()

    @After
    fun stop() = api.server.shutdown()

    /** The components a caller builds reach the API at the test parameters' address with the client secret. */
    @Test
    fun buildComponents() {
        val sbp = components(api)
        val client = sbp.parentComponent.apiClient.get() as ApiClient
        // The provider gives back the same client on each get, so everything built from these
        // components shares one ApiClient.
        assertSame(client, sbp.parentComponent.apiClient.get())
        // An empty items list must come back as an empty successful list, not as a failure.
        api.answers["/sbp/banks"] = 200 to """{"items":[]}"""
        assertEquals(Result.success(emptyList<SbpBankResponse>()), runBlocking { client.getSbpBanks() })
        // Reads the request that getSbpBanks made, which proves the secret is sent as a Bearer
        // token.
        assertEquals("Bearer $SECRET", api.server.takeRequest().getHeader("Authorization"))
    }

    @Test
    fun fetchConfirmationAndConfirmDetails() = runBlocking {
        val repository = components(api).repository
        // Sets up pm-1 to lead to payment pay-1 with no bank id, so the confirm below gives a null
        // bankId.
        api.sbpPayment("pm-1", "pay-1")
        assertEquals(SbpConfirmationStarted("pay-1", "bank://confirm/pay-1"), repository.fetchConfirmation("pm-1"))
        assertEquals(
            SbpConfirmationSucceeded("pay-1", null, "bank://pay/pay-1", "2026-12-18T16:00:00Z"),
            repository.confirm("pay-1", "pay-1")
        )
        // An unknown method gives a StartFailed result carrying the API's code; nothing is thrown.
        val unknown = repository.fetchConfirmation("pm-2") as SbpConfirmationStartFailed
        assertEquals("not_found", (unknown.error as ApiMethodFailure).code)
        val missing = repository.confirm("pay-2", "pay-2") as SbpConfirmationFailed
        assertEquals(404, (missing.error as ApiMethodFailure).httpCode)
        // Components built with the secret "other" are refused with invalid_credentials, so the
        // server checks the secret on each call.
        val stranger = components(api, "other").repository.fetchConfirmation("pm-1") as SbpConfirmationStartFailed
        assertEquals("invalid_credentials", (stranger.error as ApiMethodFailure).code)
        // With the server gone the call cannot connect, and the IOException also comes back inside
        // StartFailed.
        api.server.shutdown()
        assertTrue((repository.fetchConfirmation("pm-1") as SbpConfirmationStartFailed).error is IOException)
    }

    /** Loading, then an error whose reload completes the step (to the bank list); a confirmed payment cancels it. */
    @Test
    fun confirmationScreen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sbp = components(api)
        // Records the navigation callbacks in the order the fragment fires them.
        val went = mutableListOf<String>()
        fun show(data: String) = SbpConfirmationFragment(
            sbp.confirmationFactory, DefaultErrorFormatter(activity), { id, url -> went += "bank list $id $url" }, { went += "successful" }
        ).also {
            // This argument key carries the payment method id that the fragment loads.
            it.arguments = bundleOf("ru.evtatia.sdk.kassa.payments.confirmation.CONFIRMATION_DATA" to data)
            // commitNow attaches the fragment at once, so requireView below already has a view.
            activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, it).commitNow()
        }
        // The first fetch for pm-1 gets a 500, which sends the screen to its error state.
        api.answers["/payment_methods/pm-1/confirmation"] = 500 to "down"
        val screen = show("pm-1").requireView()
        // Right after attach only the loading text shows, because the answer has not been handled
        // yet.
        assertEquals(listOf("Loading…"), screen.texts())
        await { screen.texts() == listOf("Something went wrong", "Reload") }
        // Only now does pm-1 resolve, so the reload tapped next is what succeeds.
        api.sbpPayment("pm-1", "pay-1")
        screen.tap("Reload")
        await { went == listOf("bank list pay-1 bank://pay/pay-1") }

        // With bank-7 set, the confirmed payment ends in the success callback instead of the bank
        // list.
        api.sbpPayment("pm-2", "pay-2", bankId = "bank-7")
        show("pm-2")
        await { went.last() == "successful" }
    }

    @Test
    fun bankListViewModel() {
        api.answers["/sbp/banks"] = 200 to """{"items":[{"member_id":"100000000111","name":"First bank"}]}"""
        val factory = components(api).bankListViewModelProvider.get() as BankListViewModelFactory
        @Suppress("UNCHECKED_CAST")
        val viewModel = ViewModelProvider(ViewModelStore(), factory)[FeatureViewModel::class.java] as FeatureViewModel<BankList.State, BankList.Action, Any>
        // The view model starts in Loading before the bank request has answered.
        assertEquals(BankList.State.Loading, viewModel.states().value)
        await { viewModel.states().value != BankList.State.Loading }
        // member_id and name of each item become the fields of SbpBankResponse.
        assertEquals(BankList.State.Content(listOf(SbpBankResponse("100000000111", "First bank"))), viewModel.states().value)
        // With no answers left, the reload triggered by Load must end in Error.
        api.answers.clear()
        viewModel.dispatch(BankList.Action.Load)
        await { viewModel.states().value is BankList.State.Error }
    }
}
