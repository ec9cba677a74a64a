/*
 * Creates the ESIA screen's view model without constructor inputs: it waits for the deep link,
 * started by EsiaViewModelInitLambda, and runs EsiaBusinessLogic.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.socialAccounts.esia.Esia
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.Next

class EsiaViewModelFactory : ViewModelProvider.Factory {

    companion object {
        private const val FEATURE_NAME = "Esia"
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<Esia.State, Esia.Action>(
            FEATURE_NAME,
            { Next.Source.of(Esia.State.Waiting, EsiaViewModelInitLambda(it)) },
            { EsiaBusinessLogic(deferredDsl(), sendSignal(), timeoutProvider()) }
        ) as T
}
