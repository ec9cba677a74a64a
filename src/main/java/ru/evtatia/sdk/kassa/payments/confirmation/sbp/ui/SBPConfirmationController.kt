/*
 * Composable that connects the SBP confirmation view model to the screen. It builds the view model
 * once for the current ViewModelStoreOwner from the factory's repository and the confirmation
 * data. It sends effects to the navigation callbacks. It maps domain states to
 * SbpConfirmationState for SbpConfirmationScreen. Reload goes back to the view model with the same
 * confirmation data.
 */
package ru.evtatia.sdk.kassa.payments.confirmation.sbp.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.YooKassaViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.kassa.payments.R
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpAction
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpCancelledState
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpCompletedState
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationFactory
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpEffect
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpErrorState
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpLoadingState
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpReloadAction
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpState
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpViewModelFactory
import ru.evtatia.sdk.kassa.payments.errorFormatter.ErrorFormatter
import ru.evtatia.sdk.march.FeatureViewModel
import ru.evtatia.sdk.marchcompose.extensions.collectEffects
import ru.evtatia.sdk.marchcompose.extensions.collectStates

@Composable
internal fun SBPConfirmationController(
    navigateToBankList: (paymentId: String, url: String) -> Unit,
    navigateToSuccessful: () -> Unit,
    confirmationData: String,
    errorFormatter: ErrorFormatter,
    viewModelFactory: SbpConfirmationFactory
) {
    val context = LocalContext.current
    // remember keeps one channel across recompositions, and the screen receives it as
    // messageChannel.
    val messageChannel = remember {
        Channel<String>()
    }
    // Without an owner this throws IllegalStateException with the given message, so the composable
    // must run inside a view-model-store scope.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "CompositionLocal LocalViewModelStoreOwner not present"
    }
    // Under the fixed "PaymentDetails" key the store returns the existing instance. Later
    // recompositions and other callers with the same key therefore share one view model, and the
    // factory runs only when none is stored yet.
    @Suppress("UNCHECKED_CAST")
    val viewModel = YooKassaViewModelProvider(
        viewModelStoreOwner.viewModelStore,
        SbpViewModelFactory(viewModelFactory.dependencies.repository.get(), confirmationData)
    ).get("PaymentDetails", FeatureViewModel::class.java) as FeatureViewModel<SbpState, SbpAction, SbpEffect>

    // A completed effect opens the bank list with its paymentId and url. A cancelled effect calls
    // navigateToSuccessful. All other effects are ignored.
    collectEffects(viewModel.effects()) { effect ->
        when (effect) {
            is SbpCompletedState -> navigateToBankList(effect.paymentId, effect.url)
            is SbpCancelledState -> navigateToSuccessful.invoke()
            else -> {}
        }
    }

    // A loading state becomes SbpLoadingContent, which is also passed as an argument. An error
    // state becomes error content with the formatted error text and the reload label. Its button
    // sends SbpReloadAction with the original confirmationData.
    val state: SbpConfirmationState = collectStates(viewModel.states(), SbpLoadingContent) { state ->
        when (state) {
            is SbpLoadingState -> SbpLoadingContent
            is SbpErrorState -> SbpErrorContent(
                message = errorFormatter.format(state.error).toString(),
                buttonText = context.getString(R.string.reload),
                reloadAction = {
                    viewModel.dispatch(SbpReloadAction(confirmationData))
                }
            )
        }
    }.value

    SbpConfirmationScreen(state, messageChannel)
}
