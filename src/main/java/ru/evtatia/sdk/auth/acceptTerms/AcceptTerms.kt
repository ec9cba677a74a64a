/*
 * The accept-terms screen's contract.
 */
package ru.evtatia.sdk.auth.acceptTerms

import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.Process

internal object AcceptTerms {

    /**
     * Progress disables the fragment's accept button; Error shows the failure's mapped text above
     * it.
     */
    sealed class State {
        data object Content : State()
        data object Progress : State()
        data class Error(val failure: Failure) : State()
    }

    /**
     * Accept starts the request; the other actions report its outcome or end an error display.
     */
    sealed class Action {
        data class Accept(val processId: String) : Action()
        data class EnrollmentSuccess(val process: Process) : Action()
        data class Fail(val failure: Failure) : Action()
        data object ShowContent : Action()
    }

    sealed class Effect {
        /**
         * The fragment maps the process to a screen and navigates there.
         */
        data class ShowProcess(val process: Process) : Effect()
    }
}
