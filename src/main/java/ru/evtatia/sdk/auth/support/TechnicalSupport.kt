/*
 * The technical support screen's contract.
 */
package ru.evtatia.sdk.auth.support

internal object TechnicalSupport {

    sealed class State {
        object Content : State()
    }

    sealed class Action {
        object WriteToSupport : Action()
        object Close : Action()
    }

    sealed class Effect {
        object OpenSupportChat : Effect()
        object Close : Effect()
    }
}
