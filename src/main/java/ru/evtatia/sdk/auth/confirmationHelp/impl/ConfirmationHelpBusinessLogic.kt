/*
 * The help screen's reducer: each choice goes to the screen as an effect; the state stays.
 */
package ru.evtatia.sdk.auth.confirmationHelp.impl

import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp.Action
import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp.Effect
import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp.State
import ru.evtatia.sdk.march.Next

internal class ConfirmationHelpBusinessLogic(
    private val deferredDsl: (suspend () -> Any?) -> Unit,
    private val sendSignal: (Any) -> Unit,
    private val timeoutProvider: suspend () -> Unit
) : (State, Action) -> Next {

    override fun invoke(state: State, action: Action): Next = Next.Call(state) {
        sendSignal(
            when (action) {
                Action.ContactSupport -> Effect.OpenSupport
                Action.Close -> Effect.Close
            }
        )
    }
}
