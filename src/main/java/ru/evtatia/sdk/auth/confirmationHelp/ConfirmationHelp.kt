/*
 * The contract of the help screen shown when a confirmation code does not come.
 */
package ru.evtatia.sdk.auth.confirmationHelp

internal object ConfirmationHelp {

    sealed class State {
        data object Content : State()
    }

    sealed class Action {
        data object ContactSupport : Action()
        data object Close : Action()
    }

    sealed class Effect {
        data object OpenSupport : Effect()
        data object Close : Effect()
    }
}
