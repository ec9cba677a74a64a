package ru.evtatia.sdk.kassa

import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's example: the SBP confirmation of a payment through the components, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class KassaExample {

    @Test
    fun run() = runBlocking {
        val api = PaymentsApi().apply { sbpPayment("pm-1", "pay-1") }
        val repository = components(api).repository
        println("fetch:   ${repository.fetchConfirmation("pm-1")}")
        println("confirm: ${repository.confirm("pay-1", "pay-1")}")
        println("unknown: ${repository.fetchConfirmation("pm-2")}")
        api.server.shutdown()
    }
}
