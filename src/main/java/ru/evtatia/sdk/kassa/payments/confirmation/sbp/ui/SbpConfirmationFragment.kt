/*
 * Hosts the SBP confirmation screen for the confirmation data in its arguments; the caller hands
 * in the component's factory, the error formatter and where to go next.
 */
package ru.evtatia.sdk.kassa.payments.confirmation.sbp.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationFactory
import ru.evtatia.sdk.kassa.payments.errorFormatter.ErrorFormatter

class SbpConfirmationFragment(
    private val viewModelFactory: SbpConfirmationFactory,
    private val errorFormatter: ErrorFormatter,
    private val navigateToBankList: (paymentId: String, url: String) -> Unit,
    private val navigateToSuccessful: () -> Unit
) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val confirmationData = ConfirmationDataArgument(this)()
        return ComposeView(requireContext()).apply {
            setContent {
                SBPConfirmationController(navigateToBankList, navigateToSuccessful, confirmationData, errorFormatter, viewModelFactory)
            }
        }
    }
}
