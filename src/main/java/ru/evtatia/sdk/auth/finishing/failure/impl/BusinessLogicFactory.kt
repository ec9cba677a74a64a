/*
 * Turns a k_2 runtime into the failure screen's reducer, a function from State and Action to i_2.
 */
package ru.evtatia.sdk.auth.finishing.failure.impl

import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

/**
 * Auth feature BusinessLogicFactory.
 */
internal object BusinessLogicFactory : (k_2) -> (AuthFinishingFailure.State, AuthFinishingFailure.Action) -> i_2 {

    override fun invoke(runtimeViewModel: k_2): (AuthFinishingFailure.State, AuthFinishingFailure.Action) -> i_2 {
        // Each call builds a new AuthFinishingFailureBusinessLogic from the runtime's b(), a() and
        // c() results, passed in that order.
        return AuthFinishingFailureBusinessLogic(
            runtimeViewModel.b(),
            runtimeViewModel.a(),
            runtimeViewModel.c()
        )
    }
}
