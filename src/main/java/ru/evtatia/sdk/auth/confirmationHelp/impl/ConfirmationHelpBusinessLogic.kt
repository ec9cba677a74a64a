/*
 * The help screen's reducer: each choice goes to the screen as an effect; the state stays.
 */
package ru.evtatia.sdk.auth.confirmationHelp.impl

import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp.Action
import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp.Effect
import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp.State
import ru.evtatia.sdk.march.i_2

internal class ConfirmationHelpBusinessLogic(
    private val deferredDsl: (suspend () -> Any?) -> Unit,
    private val sendSignal: (Any) -> Unit,
    private val timeoutProvider: suspend () -> Unit
) : (State, Action) -> i_2 {

    override fun invoke(state: State, action: Action): i_2 = i_2.a(state) {
        sendSignal(
            when (action) {
                Action.ContactSupport -> Effect.OpenSupport
                Action.Close -> Effect.Close
            }
        )
    }
}
