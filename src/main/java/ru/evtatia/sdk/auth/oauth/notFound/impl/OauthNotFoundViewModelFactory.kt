/*
 * Builds the view model for the OauthNotFound feature. create wraps a RuntimeViewModel tagged with
 * FEATURE_NAME, whose start comes from InitialStateFactory and whose business logic is built from
 * the interactor and config.
 */
package ru.evtatia.sdk.auth.oauth.notFound.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.oauth.notFound.OauthNotFound
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal class OauthNotFoundViewModelFactory(
    private val interactor: OauthNotFoundInteractor,
    private val config: Config
) : ViewModelProvider.Factory {

    /**
     * The requested modelClass is ignored, so the result is always a RuntimeViewModel cast to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel(
            FEATURE_NAME,
            InitialStateFactory.instance,
            {
                // Passed as a lambda, so each invocation builds a fresh
                // OauthNotFoundBusinessLogic.
                OauthNotFoundBusinessLogic(
                    deferredDsl(),
                    sendSignal(),
                    timeoutProvider(),
                    interactor,
                    config
                )
            }
        ) as T

    // Starts the feature in the content state
    private class InitialStateFactory : (RuntimeContext) -> Next {

        /**
         * The runtime passed in is handed on to OauthNotFoundInitialSource.
         */
        override fun invoke(runtime: RuntimeContext): Next = Next.Source.of(
            OauthNotFound.State.Content,
            OauthNotFoundInitialSource(runtime)
        )

        companion object {
            // The factory holds no state, so one shared instance serves every create call.
            val instance = InitialStateFactory()
        }
    }

    companion object {
        private const val FEATURE_NAME = "OauthNotFound"
    }
}
