/*
 * ViewModel factory for the TechnicalSupport feature. Every create call returns what
 * ViewModelBuilder.build yields for the feature name, TechnicalSupportInitializer and
 * TechnicalSupportReducer, cast to T without checking modelClass.
 */
package ru.evtatia.sdk.auth.support.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.march.ViewModelBuilder

class TechnicalSupportViewModelFactory : ViewModelProvider.Factory {

    companion object {
        private const val FEATURE_NAME = "TechnicalSupport"
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
         return ViewModelBuilder.build(FEATURE_NAME, TechnicalSupportInitializer, TechnicalSupportReducer) as T
    }

}
