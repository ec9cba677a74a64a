/*
 * The OAuth failure reducer: retry or close goes to the screen as an effect.
 */
package ru.evtatia.sdk.auth.oauth.failure.impl

import ru.evtatia.sdk.auth.oauth.failure.OauthFailure.Action
import ru.evtatia.sdk.auth.oauth.failure.OauthFailure.Effect
import ru.evtatia.sdk.auth.oauth.failure.OauthFailure.State
import ru.evtatia.sdk.march.i_2

internal class OauthFailureBusinessLogic(
    private val sendSignal: (Any) -> Unit,
    private val timeoutProvider: suspend () -> Unit
) : (State, Action) -> i_2 {

    override fun invoke(state: State, action: Action): i_2 = i_2.a(state) {
        sendSignal(
            when (action) {
                Action.Retry -> Effect.Retry
                Action.Close -> Effect.Close
            }
        )
    }
}
