/*
 * Supplies the ConfirmationHelp ViewModel. create ignores the requested class, passes the feature
 * name and the two shared factory singletons to ViewModelBuilder.build, and casts the result to T.
 */
package ru.evtatia.sdk.auth.confirmationHelp.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.march.ViewModelBuilder

internal class ConfirmationHelpViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ViewModelBuilder.build(
            FEATURE_NAME,
            ConfirmationHelpStateFactory.instance,
            ConfirmationHelpLogicFactory.instance
        ) as T

    companion object {
        /**
         * Sent as the first argument on every create call, so each ViewModel this factory builds
         * gets the same feature name.
         */
        private const val FEATURE_NAME = "ConfirmationHelp"
    }
}
