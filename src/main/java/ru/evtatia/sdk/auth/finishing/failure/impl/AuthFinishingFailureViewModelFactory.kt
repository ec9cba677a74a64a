/*
 * Supplies the ViewModelProvider factory for the auth-finishing failure screen. It hands
 * ViewModelBuilder.build a feature key plus the init-state and business-logic factories, and
 * ignores modelClass.
 */
package ru.evtatia.sdk.auth.finishing.failure.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.march.ViewModelBuilder

internal class AuthFinishingFailureViewModelFactory: ViewModelProvider.Factory {

    /**
     * Creates the view model with associated InitStateFactory and BusinessLogicFactory.
     *
     * @see InitStateFactory
     * @see BusinessLogicFactory
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ViewModelBuilder.build(
            FEATURE_AUTH_FINISH_FAILURE,
            InitStateFactory,
            BusinessLogicFactory
        ) as T

    companion object {
        /**
         * This key is passed first to ViewModelBuilder.build and differs from the success screen's
         * key.
         */
        private const val FEATURE_AUTH_FINISH_FAILURE: String = "AuthFinishingFailure"
    }
}
