/*
 * Creates the success screen's view model without constructor inputs, taking its initial state and
 * business logic from two factory objects.
 */
package ru.evtatia.sdk.auth.qrAuth.success.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.march.RuntimeViewModel

class QrAuthSuccessViewModelFactory() : ViewModelProvider.Factory {

    companion object {
        private const val FEATURE_NAME = "QrAuthSuccess"
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored; the cast is unchecked.
        return RuntimeViewModel(FEATURE_NAME, ContentStateFactory, BusinessLogicFactory) as T
    }
}
