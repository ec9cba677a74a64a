/*
 * The finishing-failure reducer: retry or close goes to the screen as an effect.
 */
package ru.evtatia.sdk.auth.finishing.failure.impl

import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure.Action
import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure.Effect
import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure.State
import ru.evtatia.sdk.march.Next

/**
 * The state never changes; the reducer only turns the user's choice into a signal for the screen.
 */
internal class AuthFinishingFailureBusinessLogic(
    private val deferredDsl: (suspend () -> Any?) -> Unit,
    private val sendSignal: (Any) -> Unit,
    private val timeoutProvider: suspend () -> Unit
) : (State, Action) -> Next {

    /**
     * Every action keeps the state and signals the matching effect, so repeated taps signal
     * repeatedly.
     */
    override fun invoke(state: State, action: Action): Next = Next.Call(state) {
        sendSignal(
            when (action) {
                // No request starts here; whoever receives Effect.Retry decides what retrying
                // means.
                Action.Retry -> Effect.Retry
                Action.Close -> Effect.Close
            }
        )
    }
}
