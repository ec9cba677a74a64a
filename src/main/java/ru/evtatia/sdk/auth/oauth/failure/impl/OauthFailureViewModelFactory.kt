/*
 * Creates the OAuth failure screen's RuntimeViewModel from shared initial-state and business-logic
 * factory instances, under the OauthFailure feature name.
 */
package ru.evtatia.sdk.auth.oauth.failure.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.march.RuntimeViewModel

class OauthFailureViewModelFactory: ViewModelProvider.Factory {

    companion object {
        private const val FEATURE_NAME = "OauthFailure"
    }

    /**
     * Ignores modelClass and casts the RuntimeViewModel to T unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel(
            FEATURE_NAME,
            OauthFailureInitialState.instance,
            OauthFailureBusinessLogicFactory.instance
        ) as T

}
