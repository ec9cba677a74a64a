/*
 * Produces, for each view model, the function mapping a state and an action to a Next, backed by
 * OauthFailureBusinessLogic.
 */
package ru.evtatia.sdk.auth.oauth.failure.impl

import ru.evtatia.sdk.auth.oauth.failure.OauthFailure
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal class OauthFailureBusinessLogicFactory : (RuntimeContext) -> (OauthFailure.State, OauthFailure.Action) -> Next {

    companion object {
        val instance = OauthFailureBusinessLogicFactory()
    }

    /**
     * Reads two values from vm on every call, so each view model gets its own logic object.
     */
    override fun invoke(vm: RuntimeContext): (OauthFailure.State, OauthFailure.Action) -> Next {
        return OauthFailureBusinessLogic(vm.sendSignal(), vm.timeoutProvider())
    }
}
