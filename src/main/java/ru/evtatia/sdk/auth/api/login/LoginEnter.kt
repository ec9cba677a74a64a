/*
 * The login identifier screen's contract. The state carries whether a request runs, the
 * identifier entered and the runtime's deferred-task function.
 */
package ru.evtatia.sdk.auth.api.login

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.Process

internal object LoginEnter {

    data class State(
        val isLoading: Boolean,
        val identifier: String?,
        val deferredDsl: (suspend () -> Any?) -> Unit
    )

    sealed class Action {
        /** The user entered an identifier for a process that expires at expireAt. */
        data class EnterIdentifier(val value: String, val processId: String, val expireAt: OffsetDateTime) : Action()
        data class Submit(val processId: String) : Action()
        data object Expired : Action()
        data class LoginEnterFailure(val failure: Failure) : Action()
        data class EnterIdentifierSuccess(val process: Process) : Action()
    }

    sealed class Effect {
        data object ProcessExpired : Effect()
        data class ShowFailure(val failure: Failure) : Effect()
        data class ShowProcess(val process: Process) : Effect()
    }
}
