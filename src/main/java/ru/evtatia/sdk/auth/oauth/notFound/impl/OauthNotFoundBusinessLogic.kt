/*
 * The OAuth-not-found reducer: log in or register (of the type the config names) through the
 * interactor; the started process goes to the screen.
 */
package ru.evtatia.sdk.auth.oauth.notFound.impl

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.oauth.notFound.OauthNotFound.Action
import ru.evtatia.sdk.auth.oauth.notFound.OauthNotFound.Effect
import ru.evtatia.sdk.auth.oauth.notFound.OauthNotFound.State
import ru.evtatia.sdk.march.Next

/**
 * Reducer of the not-found screen: both Authorize and Register show Progress while the interactor
 * runs, and its answer comes back as ProcessStarted or Fail.
 */
internal class OauthNotFoundBusinessLogic(
    private val deferredDsl: (suspend () -> Any?) -> Unit,
    private val sendSignal: (Any) -> Unit,
    private val timeoutProvider: suspend () -> Unit,
    private val interactor: OauthNotFoundInteractor,
    private val config: Config
) : (State, Action) -> Next {

    /**
     * ProcessStarted returns to Content and hands the process to the screen as ShowProcess; Fail
     * keeps the failure in Error with no side effect.
     */
    override fun invoke(state: State, action: Action): Next = when (action) {
        is Action.Authorize -> Next.Call(State.Progress) { deferredDsl { interactor.initAuthorization(action.processId) } }
        is Action.Register -> Next.Call(State.Progress) {
            // The registration's type comes from the config, not from the action.
            deferredDsl { interactor.initRegistration(action.processId, config.processType) }
        }
        is Action.ProcessStarted -> Next.Call(State.Content) { sendSignal(Effect.ShowProcess(action.process)) }
        is Action.Fail -> Next.Call(State.Error(action.failure)) {}
    }
}
