/*
 * The contract of the screen shown when no account matches an OAuth sign-in: the user logs in to
 * another account or registers a new one.
 */
package ru.evtatia.sdk.auth.oauth.notFound

import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.Process

object OauthNotFound {

    sealed class State {
        data object Content : State()
        data object Progress : State()
        data class Error(val failure: Failure) : State()
    }

    sealed class Action {
        data class Authorize(val processId: String) : Action()
        data class Register(val processId: String) : Action()
        data class ProcessStarted(val process: Process) : Action()
        data class Fail(val failure: Failure) : Action()
    }

    sealed class Effect {
        data class ShowProcess(val process: Process) : Effect()
    }
}
