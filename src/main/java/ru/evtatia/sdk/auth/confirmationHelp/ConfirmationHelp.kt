/*
 * The contract of the help screen shown when a confirmation code does not come.
 */
package ru.evtatia.sdk.auth.confirmationHelp

internal object ConfirmationHelp {

    sealed class State {
        object Content : State()
    }

    sealed class Action {
        object ContactSupport : Action()
        object Close : Action()
    }

    sealed class Effect {
        object OpenSupport : Effect()
        object Close : Effect()
    }
}
