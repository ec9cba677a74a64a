/*
 * Gives the success screen its starting value, Progress rather than Init, paired through Next.Call
 * with the runtime's bound c.
 */
package ru.evtatia.sdk.auth.finishing.success.impl

import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal object InitStateFactory : (RuntimeContext) -> Next {

    override fun invoke(runtimeViewModel: RuntimeContext): Next {
        return Next.Call(AuthFinishingSuccess.State.Progress, runtimeViewModel::timeoutProvider)
    }

}
