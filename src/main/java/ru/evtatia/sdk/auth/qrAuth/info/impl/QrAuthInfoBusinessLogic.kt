/*
 * The QR info reducer: Load fetches the info, Accept (only once the info shows) accepts the
 * sign-in, and an accepted sign-in opens the success screen.
 */
package ru.evtatia.sdk.auth.qrAuth.info.impl

import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo.Action
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo.Effect
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo.State
import ru.evtatia.sdk.march.Next

internal class QrAuthInfoBusinessLogic(
    private val deferredDsl: (suspend () -> Any?) -> Unit,
    private val sendSignal: (Any) -> Unit,
    private val timeoutProvider: suspend () -> Unit,
    private val interactor: QrAuthInfoInteractor
) : (State, Action) -> Next {

    override fun invoke(state: State, action: Action): Next = when (action) {
        is Action.Load -> Next.Call(State.Loading) { deferredDsl { interactor.loadInfo(action.processId) } }
        is Action.InfoLoaded -> Next.Call(State.Content(action.processId, action.info)) {}
        Action.Accept ->
            if (state !is State.Content) Next.Call(state) {}
            else Next.Call(State.Loading) { deferredDsl { interactor.accept(state.processId) } }
        Action.Accepted -> Next.Call(state) { sendSignal(Effect.ShowSuccess) }
        is Action.Fail -> Next.Call(State.Error(action.failure)) {}
    }
}
