/*
 * Builds the failure screen's starting value: the Init state, wrapped by Next.Call.
 */
package ru.evtatia.sdk.auth.finishing.failure.impl

import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

/**
 * Auth feature InitStateFactory.
 */
internal object InitStateFactory : (RuntimeContext) -> Next {

    override fun invoke(runtimeViewModel: RuntimeContext): Next {
        // The bound reference runtimeViewModel::timeoutProvider ties the starting value to this
        // runtime instance.
        return Next.Call(AuthFinishingFailure.State.Init, runtimeViewModel::timeoutProvider)
    }
}
