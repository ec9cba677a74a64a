/*
 * The SBP bank list: the interactor asks the payments API for the banks that take SBP payments
 * (and reports the request to the metrics); the view model shows them, or the failure.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider
import ru.evtatia.sdk.kassa.payments.api.ApiClient
import ru.evtatia.sdk.kassa.payments.api.SbpBankResponse
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.Next

object BankList {

    sealed class State {
        data object Loading : State()
        data class Content(val banks: List<SbpBankResponse>) : State()
        data class Error(val error: Throwable) : State()
    }

    sealed class Action {
        data object Load : Action()
        data class Loaded(val banks: Result<List<SbpBankResponse>>) : Action()
    }
}

/**
 * Both providers are cast on each call: metrics to a function taking a String, api to ApiClient. A
 * wrong type fails with ClassCastException when banks are requested.
 */
class BankListInteractor(private val metrics: Provider<*>, private val api: Provider<*>) {

    @Suppress("UNCHECKED_CAST")
    suspend fun getSbpBanks(): Result<List<SbpBankResponse>> {
        (metrics.get() as (String) -> Unit)("sbpBankList")
        // The metric is logged before the request, so a failed request is still counted.
        return (api.get() as ApiClient).getSbpBanks()
    }
}

class BankListViewModelFactory(private val interactor: BankListInteractor) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // logic turns the runtime's deferred-task function into the reducer. Init and the view
        // model's logic both go through it, so the start and any later Load behave alike.
        val logic = { deferredDsl: (suspend () -> Any?) -> Unit ->
            { _: BankList.State, action: BankList.Action ->
                when (action) {
                    // Load publishes Loading and launches the request. The Loaded result is never
                    // null, so the runtime dispatches it back as the next action.
                    BankList.Action.Load -> Next.Call(BankList.State.Loading) { deferredDsl { BankList.Action.Loaded(interactor.getSbpBanks()) } }
                    is BankList.Action.Loaded -> Next.Call(action.banks.fold({ BankList.State.Content(it) }, { BankList.State.Error(it) })) {}
                }
            }
        }
        // Init applies the reducer to Load from Loading, so the view model starts in Loading with
        // the first request already launched. The unchecked cast hands back this view model for
        // any modelClass.
        return RuntimeViewModel<BankList.State, BankList.Action>(
            "SbpBankList",
            { runtime -> logic(runtime.deferredDsl())(BankList.State.Loading, BankList.Action.Load) },
            { logic(deferredDsl()) }
        ) as T
    }
}
