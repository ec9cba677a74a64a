/*
 * The finishing-success reducer: LoadAcquire, then LoadAccount, each run by the interactor; the
 * loaded account finishes the sign-in.
 */
package ru.evtatia.sdk.auth.finishing.success.impl

import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess.Action
import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess.Effect
import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess.State
import ru.evtatia.sdk.march.Next

/**
 * Drives the two loads in order; the interactor turns each load into its following action.
 */
internal class AuthFinishingSuccessBusinessLogic(
    private val deferredDsl: (suspend () -> Any?) -> Unit,
    private val sendSignal: (Any) -> Unit,
    private val timeoutProvider: suspend () -> Unit,
    private val interactor: AuthFinishingSuccessInteractor,
    private val analyticsLogger: AuthFinishingAnalyticsLogger?
) : (State, Action) -> Next {

    /**
     * Both loads show Progress and hand the whole action to the interactor as deferred work; Fail
     * shows Error and signals nothing, so any retry has to come from outside this reducer.
     */
    override fun invoke(state: State, action: Action): Next = when (action) {
        is Action.LoadAcquire -> Next.Call(State.Progress) { deferredDsl { interactor.acquireAuthorization(action) } }
        is Action.LoadAccount -> Next.Call(State.Progress) { deferredDsl { interactor.account(action) } }
        is Action.AccountLoaded -> Next.Call(State.Done(action.account)) {
            // The token comes from AccountLoaded because Done keeps only the account, while Finish
            // needs both.
            sendSignal(Effect.Finish(action.accessToken, action.account))
        }
        is Action.Fail -> Next.Call(State.Error(action.failure)) {}
    }
}
