/*
 * The OAuth failure reducer: retry or close goes to the screen as an effect.
 */
package ru.evtatia.sdk.auth.oauth.failure.impl

import ru.evtatia.sdk.auth.oauth.failure.OauthFailure.Action
import ru.evtatia.sdk.auth.oauth.failure.OauthFailure.Effect
import ru.evtatia.sdk.auth.oauth.failure.OauthFailure.State
import ru.evtatia.sdk.march.Next

internal class OauthFailureBusinessLogic(
    private val sendSignal: (Any) -> Unit,
    private val timeoutProvider: suspend () -> Unit
) : (State, Action) -> Next {

    override fun invoke(state: State, action: Action): Next = Next.Call(state) {
        sendSignal(
            when (action) {
                Action.Retry -> Effect.Retry
                Action.Close -> Effect.Close
            }
        )
    }
}
