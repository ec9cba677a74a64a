/*
 * Starts the OAuth failure feature in the single Content state, with an effect handler created for
 * the supplied view model.
 */
package ru.evtatia.sdk.auth.oauth.failure.impl

import ru.evtatia.sdk.auth.oauth.failure.OauthFailure
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal class OauthFailureInitialState : (k_2) -> i_2 {

    companion object {
        val instance = OauthFailureInitialState()
    }

    override fun invoke(vm: k_2): i_2 {
        return i_2.c.a(
            OauthFailure.State.Content,
            OauthFailureEffectHandler(vm)
        )
    }
}
