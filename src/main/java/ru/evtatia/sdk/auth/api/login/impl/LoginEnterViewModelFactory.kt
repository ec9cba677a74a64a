/*
 * Builds the login identifier view model as a RuntimeViewModel tagged with the feature name. Its
 * initial state is built from false, null and modelContext.deferredDsl(). Its business logic is
 * wired with the interactor and an optional analytics logger.
 */
package ru.evtatia.sdk.auth.api.login.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.api.login.LoginEnter
import ru.evtatia.sdk.march.RuntimeViewModel

internal class LoginEnterViewModelFactory(
    private val interactor: LoginEnterInteractor,
    private val analyticsLogger: LoginEnterAnalyticsLogger?
) : ViewModelProvider.Factory {

    companion object {
        private const val FEATURE_LOGIN_ENTER = "LoginEnter"
    }

    /**
     * The cast is unchecked because the factory returns this same view model whatever class is
     * requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RuntimeViewModel(
            FEATURE_LOGIN_ENTER,
            { modelContext -> LoginEnter.State(false, null, modelContext.deferredDsl()) },
            {
                LoginEnterBusinessLogic(
                    deferredDsl(),
                    sendSignal(),
                    timeoutProvider(),
                    interactor,
                    analyticsLogger
                )
            }
        ) as T
    }
}
