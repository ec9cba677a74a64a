/*
 * Provides the success screen's ViewModelProvider factory. Unlike the failure factory, it carries
 * an interactor and an optional analytics logger. An inner business-logic factory closes over both
 * and passes them to AuthFinishingSuccessBusinessLogic for each runtime; InitStateFactory here
 * resolves to this package's object.
 */
package ru.evtatia.sdk.auth.finishing.success.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess
import ru.evtatia.sdk.march.ViewModelBuilder
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

/**
 * analyticsLogger may be null; this class forwards it as-is without a null check.
 */
internal class  AuthFinishingSuccessViewModelFactory(
    private val interactor: AuthFinishingSuccessInteractor,
    private val analyticsLogger: AuthFinishingAnalyticsLogger?
): ViewModelProvider.Factory {

    /**
     * Creates the view model with associated InitStateFactory and BusinessLogicFactory.
     *
     * @see InitStateFactory
     * @see BusinessLogicFactory
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ViewModelBuilder.build(
            FEATURE,
            InitStateFactory,
            BusinessLogicFactory()
        ) as T


    /**
     * It is declared inner so it can read the outer interactor and analyticsLogger. create makes a
     * fresh instance on every call.
     */
    private inner class BusinessLogicFactory: (RuntimeContext) -> (AuthFinishingSuccess.State, AuthFinishingSuccess.Action) -> Next {

        override fun invoke(runtimeViewModel: RuntimeContext): (AuthFinishingSuccess.State, AuthFinishingSuccess.Action) -> Next {
            return AuthFinishingSuccessBusinessLogic(
                runtimeViewModel.deferredDsl(),
                runtimeViewModel.sendSignal(),
                runtimeViewModel.timeoutProvider(),
                interactor,
                analyticsLogger
            )
        }

    }

    companion object {
        private const val FEATURE: String = "AuthFinishingSuccess"
    }
}
