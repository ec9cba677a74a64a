/*
 * Builds the accept-terms RuntimeViewModel under the feature name AcceptTerms. It starts from the
 * Content state and creates the business logic around the injected interactor.
 */
package ru.evtatia.sdk.auth.acceptTerms.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.acceptTerms.AcceptTerms
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.Next

internal class AcceptTermsViewModelFactory(
    private val interactor: AcceptTermsInteractor
) : ViewModelProvider.Factory {

    companion object {
        private const val FEATURE = "AcceptTerms"
    }

    /**
     * The unchecked cast returns this one view-model type whatever modelClass asks for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RuntimeViewModel(
            FEATURE,
            { Next.Source.of(AcceptTerms.State.Content) { timeout().invoke() } },
            { AcceptTermsBusinessLogic(deferredDsl(), sendSignal(), timeoutProvider(), interactor) }
        ) as T
    }
}
