/*
 * The SBP confirmation: its results, the screen's states, actions and effects, and the view model.
 * The view model fetches the confirmation of the payment method named by the confirmation data,
 * then the payment's details: a payment no bank has confirmed yet completes this step (the caller
 * opens the bank list with its id and URL); one a bank has already confirmed calls the step off
 * (the caller goes on to the success screen). A failure of either request shows as an error state
 * until SbpReloadAction starts over.
 */
package ru.evtatia.sdk.kassa.payments.confirmation.sbp

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.impl.SbpConfirmationRepository
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.Next

sealed class SbpConfirmationResult

data class SbpConfirmationSucceeded(val paymentId: String, val bankId: String?, val url: String, val expiredAt: String?) : SbpConfirmationResult()

data class SbpConfirmationFailed(val error: Throwable) : SbpConfirmationResult()

data class SbpConfirmationStarted(val paymentMethodId: String, val url: String) : SbpConfirmationResult()

data class SbpConfirmationStartFailed(val error: Throwable) : SbpConfirmationResult()

sealed class SbpState

data object SbpLoadingState : SbpState()

data class SbpErrorState(val error: Throwable) : SbpState()

sealed class SbpAction

data class SbpReloadAction(val confirmationData: String) : SbpAction()

data class SbpResultAction(val result: SbpConfirmationResult) : SbpAction()

sealed class SbpEffect

data class SbpCompletedState(val paymentId: String, val url: String) : SbpEffect()

data object SbpCancelledState : SbpEffect()

/** What the SBP confirmation screen needs: its repository. */
class SbpConfirmationApi(val repository: Provider<SbpConfirmationRepository>)

class SbpConfirmationFactory(val dependencies: SbpConfirmationApi)

class SbpViewModelFactory(
    private val repository: SbpConfirmationRepository,
    private val confirmationData: String
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RuntimeViewModel<SbpState, SbpAction>(
        "SbpConfirmation",
        { runtime -> SbpBusinessLogic(runtime.deferredDsl(), runtime.sendSignal(), repository)(SbpLoadingState, SbpReloadAction(confirmationData)) },
        { SbpBusinessLogic(deferredDsl(), sendSignal(), repository) }
    ) as T
}

internal class SbpBusinessLogic(
    private val deferredDsl: (suspend () -> Any?) -> Unit,
    private val sendSignal: (Any) -> Unit,
    private val repository: SbpConfirmationRepository
) : (SbpState, SbpAction) -> Next {

    override fun invoke(state: SbpState, action: SbpAction): Next = when (action) {
        is SbpReloadAction -> Next.Call(SbpLoadingState) {
            deferredDsl { SbpResultAction(repository.fetchConfirmation(action.confirmationData)) }
        }
        is SbpResultAction -> when (val result = action.result) {
            is SbpConfirmationStarted -> Next.Call(state) {
                deferredDsl { SbpResultAction(repository.confirm(result.paymentMethodId, result.paymentMethodId)) }
            }
            is SbpConfirmationSucceeded -> Next.Call(state) {
                sendSignal(if (result.bankId == null) SbpCompletedState(result.paymentId, result.url) else SbpCancelledState)
            }
            is SbpConfirmationStartFailed -> Next.Call(SbpErrorState(result.error)) {}
            is SbpConfirmationFailed -> Next.Call(SbpErrorState(result.error)) {}
        }
    }
}
