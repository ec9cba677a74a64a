/*
 * Starts the OAuth failure feature in the single Content state, with an effect handler created for
 * the supplied view model.
 */
package ru.evtatia.sdk.auth.oauth.failure.impl

import ru.evtatia.sdk.auth.oauth.failure.OauthFailure
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal class OauthFailureInitialState : (RuntimeContext) -> Next {

    companion object {
        val instance = OauthFailureInitialState()
    }

    override fun invoke(vm: RuntimeContext): Next {
        return Next.Source.of(
            OauthFailure.State.Content,
            OauthFailureEffectHandler(vm)
        )
    }
}
