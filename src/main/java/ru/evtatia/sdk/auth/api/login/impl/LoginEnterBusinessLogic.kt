/*
 * The login identifier reducer: an entered identifier is first checked against the process's
 * expiry, then submitted; the outcome goes to the screen as an effect.
 */
package ru.evtatia.sdk.auth.api.login.impl

import ru.evtatia.sdk.auth.api.login.LoginEnter.Action
import ru.evtatia.sdk.auth.api.login.LoginEnter.Effect
import ru.evtatia.sdk.auth.api.login.LoginEnter.State
import ru.evtatia.sdk.march.Next

internal class LoginEnterBusinessLogic(
    private val deferredDsl: (suspend () -> Any?) -> Unit,
    private val sendSignal: (Any) -> Unit,
    private val timeoutProvider: suspend () -> Unit,
    private val interactor: LoginEnterInteractor,
    private val analyticsLogger: LoginEnterAnalyticsLogger?
) : (State, Action) -> Next {

    /**
     * EnterIdentifier marks loading and stores the typed value; Submit later sends that stored
     * value, so EnterIdentifier must come first.
     */
    override fun invoke(state: State, action: Action): Next = when (action) {
        is Action.EnterIdentifier -> Next.Call(state.copy(isLoading = true, identifier = action.value)) {
            // The expiry check runs as deferred work with the process id and expiry from the
            // action, not from the state.
            deferredDsl { interactor.checkExpiration(action.processId, action.expireAt) }
        }
        is Action.Submit -> Next.Call(state) {
            // A null identifier, as when Submit arrives before any EnterIdentifier, is sent as an
            // empty string.
            deferredDsl { interactor.enterIdentifier(state.identifier.orEmpty(), action.processId) }
        }
        // Each outcome ends loading and passes its effect to the screen; the stored identifier and
        // deferredDsl stay unchanged.
        Action.Expired -> done(state, Effect.ProcessExpired)
        is Action.LoginEnterFailure -> done(state, Effect.ShowFailure(action.failure))
        is Action.EnterIdentifierSuccess -> done(state, Effect.ShowProcess(action.process))
    }

    /**
     * The state is updated first, then the effect is signalled from the call block.
     */
    private fun done(state: State, effect: Effect) = Next.Call(state.copy(isLoading = false)) { sendSignal(effect) }
}
