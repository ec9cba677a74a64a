/*
 * The ESIA reducer: a received deep link finishes with its data, a cancel finishes without.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.Esia.Action
import ru.evtatia.sdk.auth.socialAccounts.esia.Esia.Effect
import ru.evtatia.sdk.auth.socialAccounts.esia.Esia.State
import ru.evtatia.sdk.march.Next

internal class EsiaBusinessLogic(
    private val deferredDsl: (suspend () -> Any?) -> Unit,
    private val sendSignal: (Any) -> Unit,
    private val timeoutProvider: suspend () -> Unit
) : (State, Action) -> Next {

    /**
     * Both actions keep the Waiting state and run an effect object, passing this logic so the
     * effect can emit through showEffect.
     */
    override fun invoke(state: State, action: Action): Next = when (action) {
        is Action.DeeplinkReceived -> Next.Source.of(state) { HandleWaitingDeeplinkEffect(this@EsiaBusinessLogic, action)() }
        // Cancel passes no action to its effect, only this logic.
        Action.Cancel -> Next.Source.of(state) { HandleWaitingFinishEffect(this@EsiaBusinessLogic)() }
    }

    /**
     * Forwards an effect to sendSignal; the effect objects get this logic for it.
     */
    fun showEffect(effect: Effect) = sendSignal(effect)
}
