/*
 * Produces, for each view model, the function mapping a state and an action to an i_2, backed by
 * OauthFailureBusinessLogic.
 */
package ru.evtatia.sdk.auth.oauth.failure.impl

import ru.evtatia.sdk.auth.oauth.failure.OauthFailure
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal class OauthFailureBusinessLogicFactory : (k_2) -> (OauthFailure.State, OauthFailure.Action) -> i_2 {

    companion object {
        val instance = OauthFailureBusinessLogicFactory()
    }

    /**
     * Reads two values from vm on every call, so each view model gets its own logic object.
     */
    override fun invoke(vm: k_2): (OauthFailure.State, OauthFailure.Action) -> i_2 {
        return OauthFailureBusinessLogic(vm.a(), vm.c())
    }
}
