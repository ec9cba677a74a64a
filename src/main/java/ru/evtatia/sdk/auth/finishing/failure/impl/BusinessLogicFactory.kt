/*
 * Turns a RuntimeContext runtime into the failure screen's reducer, a function from State and
 * Action to Next.
 */
package ru.evtatia.sdk.auth.finishing.failure.impl

import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

/**
 * Auth feature BusinessLogicFactory.
 */
internal object BusinessLogicFactory : (RuntimeContext) -> (AuthFinishingFailure.State, AuthFinishingFailure.Action) -> Next {

    override fun invoke(runtimeViewModel: RuntimeContext): (AuthFinishingFailure.State, AuthFinishingFailure.Action) -> Next {
        // Each call builds a new AuthFinishingFailureBusinessLogic from the runtime's
        // deferredDsl(), sendSignal() and timeoutProvider() results, passed in that order.
        return AuthFinishingFailureBusinessLogic(
            runtimeViewModel.deferredDsl(),
            runtimeViewModel.sendSignal(),
            runtimeViewModel.timeoutProvider()
        )
    }
}
