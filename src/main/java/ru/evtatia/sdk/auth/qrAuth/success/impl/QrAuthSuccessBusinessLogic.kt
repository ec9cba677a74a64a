/*
 * The QR success reducer: Close closes the screen.
 */
package ru.evtatia.sdk.auth.qrAuth.success.impl

import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess.Action
import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess.Effect
import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess.State
import ru.evtatia.sdk.march.Next

/**
 * Close comes either from the user or from the effect handler once the timeout passes.
 */
internal class QrAuthSuccessBusinessLogic(
    private val sendSignal: (Any) -> Unit,
    private val timeoutProvider: suspend () -> Unit
) : (State, Action) -> Next {

    override fun invoke(state: State, action: Action): Next = when (action) {
        // State is kept as is; only the Close effect goes to the screen.
        Action.Close -> Next.Call(state) { sendSignal(Effect.Close) }
    }
}
