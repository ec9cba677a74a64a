/*
 * Builds the info screen's RuntimeViewModel, which starts from LoadingStateFactory's state and
 * whose business logic wraps the interactor given to this factory.
 */
package ru.evtatia.sdk.auth.qrAuth.info.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.march.RuntimeViewModel

class QrAuthInfoViewModelFactory(private val interactor: QrAuthInfoInteractor) : ViewModelProvider.Factory {

    companion object {
        private const val FEATURE_NAME = "QrAuthInfo"
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The lambda closes over this factory's interactor, so every view model it creates uses
        // that same instance.
        // modelClass is never read; the unchecked cast returns a RuntimeViewModel whatever type is
        // requested.
        return RuntimeViewModel(
            FEATURE_NAME, LoadingStateFactory, {
                QrAuthInfoBusinessLogic(
                    deferredDsl(),
                    sendSignal(),
                    timeoutProvider(),
                    interactor
                )
            }) as T
    }
}
