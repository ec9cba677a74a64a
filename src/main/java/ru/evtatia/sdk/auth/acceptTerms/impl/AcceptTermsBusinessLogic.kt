/*
 * The accept-terms reducer. Accept runs the interactor once (a second Accept while in progress is
 * ignored); success opens the process, a failure is shown until the timeout and then the content
 * returns, unless a new Accept is already in progress.
 */
package ru.evtatia.sdk.auth.acceptTerms.impl

import ru.evtatia.sdk.auth.acceptTerms.AcceptTerms
import ru.evtatia.sdk.auth.acceptTerms.AcceptTerms.Action
import ru.evtatia.sdk.auth.acceptTerms.AcceptTerms.State
import ru.evtatia.sdk.march.Next

internal class AcceptTermsBusinessLogic(
    private val deferredDsl: (suspend () -> Any?) -> Unit,
    private val sendSignal: (Any) -> Unit,
    private val timeoutProvider: suspend () -> Unit,
    val interactor: AcceptTermsInteractor
) : (State, Action) -> Next {

    override fun invoke(state: State, action: Action): Next = when (action) {
        is Action.Accept ->
            if (state == State.Progress) Next.Call(state) {}
            else Next.Source.of(State.Progress) { deferredDsl(AcceptActionEffect(this@AcceptTermsBusinessLogic, action)) }
        is Action.EnrollmentSuccess -> Next.Call(State.Content) { sendSignal(AcceptTerms.Effect.ShowProcess(action.process)) }
        is Action.Fail -> Next.Source.of(State.Error(action.failure)) { deferredDsl(ShowContentStateEffect(this@AcceptTermsBusinessLogic)) }
        Action.ShowContent -> Next.Call(if (state is State.Error) State.Content else state) {}
    }

    /** Waits out the timeout, then asks for the content again. */
    suspend fun showState(timeout: suspend () -> Unit): Action {
        timeout()
        return Action.ShowContent
    }
}
