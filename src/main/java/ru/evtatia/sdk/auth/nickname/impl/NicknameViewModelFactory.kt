/*
 * Builds the set-nickname screen's RuntimeViewModel under its feature name, starting from the
 * shared initial-state instance.
 */
package ru.evtatia.sdk.auth.nickname.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.march.RuntimeViewModel

internal class NicknameViewModelFactory(
    private val interactor: NicknameInteractor,
    private val analyticsLogger: NicknameAnalyticsLogger?
) : ViewModelProvider.Factory {

    companion object {
        private const val FEATURE_SET_NICKNAME = "SetNickname"
    }

    /**
     * The cast is unchecked because a RuntimeViewModel is returned whatever modelClass asks for;
     * the lambda builds NicknameBusinessLogic with the interactor and a possibly null analytics
     * logger.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel(
            FEATURE_SET_NICKNAME,
            NicknameInitialState.instance,
            { NicknameBusinessLogic(deferredDsl(), sendSignal(), timeoutProvider(), interactor, analyticsLogger) }
        ) as T
}
