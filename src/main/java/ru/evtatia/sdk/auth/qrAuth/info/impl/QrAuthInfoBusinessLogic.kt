/*
 * The QR info reducer: Load fetches the info, Accept (only once the info shows) accepts the
 * sign-in, and an accepted sign-in opens the success screen.
 */
package ru.evtatia.sdk.auth.qrAuth.info.impl

import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo.Action
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo.Effect
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo.State
import ru.evtatia.sdk.march.i_2

internal class QrAuthInfoBusinessLogic(
    private val deferredDsl: (suspend () -> Any?) -> Unit,
    private val sendSignal: (Any) -> Unit,
    private val timeoutProvider: suspend () -> Unit,
    private val interactor: QrAuthInfoInteractor
) : (State, Action) -> i_2 {

    override fun invoke(state: State, action: Action): i_2 = when (action) {
        is Action.Load -> i_2.a(State.Loading) { deferredDsl { interactor.loadInfo(action.processId) } }
        is Action.InfoLoaded -> i_2.a(State.Content(action.processId, action.info)) {}
        Action.Accept ->
            if (state !is State.Content) i_2.a(state) {}
            else i_2.a(State.Loading) { deferredDsl { interactor.accept(state.processId) } }
        Action.Accepted -> i_2.a(state) { sendSignal(Effect.ShowSuccess) }
        is Action.Fail -> i_2.a(State.Error(action.failure)) {}
    }
}
