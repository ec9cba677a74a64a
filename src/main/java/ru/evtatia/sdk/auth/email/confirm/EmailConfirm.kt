/*
 * The e-mail confirmation screen's contract: the address is checked as it is typed and then
 * confirmed for the process.
 */
package ru.evtatia.sdk.auth.email.confirm

import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.Process

internal object EmailConfirm {

    sealed class State {
        /** isInitial: nothing typed yet, so no error is shown. */
        data class Invalid(
            val email: String = "",
            val processId: String = "",
            val failure: Failure? = null,
            val isLoading: Boolean = false,
            val isInitial: Boolean = false
        ) : State()

        data class Valid(val email: String, val processId: String) : State()
    }

    sealed class Action {
        data class EmailChanged(val email: String, val processId: String) : Action()
        data object Confirm : Action()
        data class Confirmed(val process: Process) : Action()
        data class Fail(val failure: Failure) : Action()
    }

    sealed class Effect {
        data class ShowProcess(val process: Process) : Effect()
    }
}
