/*
 * The e-mail confirmation reducer: a typed address is valid when it has a name, an @ and a
 * domain with a dot; only a valid address is confirmed.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Effect
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.State
import ru.evtatia.sdk.march.Next

internal class EmailConfirmBusinessLogic(
    private val deferredDsl: (suspend () -> Any?) -> Unit,
    private val sendSignal: (Any) -> Unit,
    private val timeoutProvider: suspend () -> Unit,
    private val interactor: BaseEmailConfirmInteractor,
    private val analyticsLogger: EmailConfirmAnalyticsLogger?
) : (State, Action) -> Next {

    override fun invoke(state: State, action: Action): Next = when (action) {
        is Action.EmailChanged -> Next.Call(
            if (EMAIL.matches(action.email)) State.Valid(action.email, action.processId)
            else State.Invalid(action.email, action.processId)
        ) {}
        // Only Valid can confirm; loading switches to Invalid with isLoading set, so a second
        // Confirm before the answer does nothing unless the address is retyped.
        Action.Confirm ->
            if (state !is State.Valid) Next.Call(state) {}
            else Next.Call(State.Invalid(state.email, state.processId, isLoading = true)) {
                // The interactor's result is an Action, Confirmed or Fail, which this reducer
                // handles below.
                deferredDsl { interactor.confirm(state.processId, state.email) }
            }
        is Action.Confirmed -> Next.Call(state) { sendSignal(Effect.ShowProcess(action.process)) }
        is Action.Fail -> Next.Call(
            (state as? State.Invalid)?.copy(failure = action.failure, isLoading = false) ?: State.Invalid(failure = action.failure)
        ) {}
    }

    private companion object {
        val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
    }
}
