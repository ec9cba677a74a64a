/*
 * Builds the EmailConfirm ViewModel from an injected interactor and an optional analytics logger.
 * create passes the feature name, the shared EmailConfirmStateFactory and a new
 * EmailConfirmLogicFactory to b_2.d. The inner logic factory reads the outer fields, so every
 * EmailConfirmBusinessLogic it makes shares this factory's interactor and logger.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.b_2
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal class EmailConfirmViewModelFactory(
    private val interactor: BaseEmailConfirmInteractor,
    private val analyticsLogger: EmailConfirmAnalyticsLogger?,
) : ViewModelProvider.Factory {

    /**
     * Declared inner so invoke can reach the enclosing interactor and analyticsLogger; each create
     * call builds a fresh one.
     */
    private inner class EmailConfirmLogicFactory : (k_2) -> (EmailConfirm.State, EmailConfirm.Action) -> i_2 {

        override fun invoke(modelContext: k_2): (EmailConfirm.State, EmailConfirm.Action) -> i_2 =
            EmailConfirmBusinessLogic(
                deferredDsl = modelContext.b(),
                sendSignal = modelContext.a(),
                timeoutProvider = modelContext.c(),
                interactor = interactor,
                analyticsLogger = analyticsLogger,
            )
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        b_2.d(
            FEATURE_EMAIL_CONFIRM,
            EmailConfirmStateFactory.instance,
            EmailConfirmLogicFactory()
        ) as T

    companion object {
        /**
         * Used only as the first argument to b_2.d in create.
         */
        private const val FEATURE_EMAIL_CONFIRM = "EmailConfirm"
    }
}
