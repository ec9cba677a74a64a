/*
 * The finishing-success reducer: LoadAcquire, then LoadAccount, each run by the interactor; the
 * loaded account finishes the sign-in.
 */
package ru.evtatia.sdk.auth.finishing.success.impl

import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess.Action
import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess.Effect
import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess.State
import ru.evtatia.sdk.march.i_2

internal class AuthFinishingSuccessBusinessLogic(
    private val deferredDsl: (suspend () -> Any?) -> Unit,
    private val sendSignal: (Any) -> Unit,
    private val timeoutProvider: suspend () -> Unit,
    private val interactor: AuthFinishingSuccessInteractor,
    private val analyticsLogger: AuthFinishingAnalyticsLogger?
) : (State, Action) -> i_2 {

    override fun invoke(state: State, action: Action): i_2 = when (action) {
        is Action.LoadAcquire -> i_2.a(State.Progress) { deferredDsl { interactor.acquireAuthorization(action) } }
        is Action.LoadAccount -> i_2.a(State.Progress) { deferredDsl { interactor.account(action) } }
        is Action.AccountLoaded -> i_2.a(State.Done(action.account)) {
            sendSignal(Effect.Finish(action.accessToken, action.account))
        }
        is Action.Fail -> i_2.a(State.Error(action.failure)) {}
    }
}
