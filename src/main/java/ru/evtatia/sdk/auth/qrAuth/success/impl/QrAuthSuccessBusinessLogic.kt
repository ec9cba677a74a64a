/*
 * The QR success reducer: Close closes the screen.
 */
package ru.evtatia.sdk.auth.qrAuth.success.impl

import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess.Action
import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess.Effect
import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess.State
import ru.evtatia.sdk.march.i_2

internal class QrAuthSuccessBusinessLogic(
    private val sendSignal: (Any) -> Unit,
    private val timeoutProvider: suspend () -> Unit
) : (State, Action) -> i_2 {

    override fun invoke(state: State, action: Action): i_2 = when (action) {
        Action.Close -> i_2.a(state) { sendSignal(Effect.Close) }
    }
}
