/*
 * Builds the EmailConfirm ViewModel from an injected interactor and an optional analytics logger.
 * create passes the feature name, the shared EmailConfirmStateFactory and a new
 * EmailConfirmLogicFactory to ViewModelBuilder.build. The inner logic factory reads the outer
 * fields, so every EmailConfirmBusinessLogic it makes shares this factory's interactor and logger.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.ViewModelBuilder
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal class EmailConfirmViewModelFactory(
    private val interactor: BaseEmailConfirmInteractor,
    private val analyticsLogger: EmailConfirmAnalyticsLogger?,
) : ViewModelProvider.Factory {

    /**
     * Declared inner so invoke can reach the enclosing interactor and analyticsLogger; each create
     * call builds a fresh one.
     */
    private inner class EmailConfirmLogicFactory : (RuntimeContext) -> (EmailConfirm.State, EmailConfirm.Action) -> Next {

        override fun invoke(modelContext: RuntimeContext): (EmailConfirm.State, EmailConfirm.Action) -> Next =
            EmailConfirmBusinessLogic(
                deferredDsl = modelContext.deferredDsl(),
                sendSignal = modelContext.sendSignal(),
                timeoutProvider = modelContext.timeoutProvider(),
                interactor = interactor,
                analyticsLogger = analyticsLogger,
            )
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ViewModelBuilder.build(
            FEATURE_EMAIL_CONFIRM,
            EmailConfirmStateFactory.instance,
            EmailConfirmLogicFactory()
        ) as T

    companion object {
        /**
         * Used only as the first argument to ViewModelBuilder.build in create.
         */
        private const val FEATURE_EMAIL_CONFIRM = "EmailConfirm"
    }
}
