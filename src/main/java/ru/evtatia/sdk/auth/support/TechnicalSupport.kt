/*
 * The technical support screen's contract.
 */
package ru.evtatia.sdk.auth.support

/**
 * Single-state contract: each action maps one to one onto an effect the screen handles; the state
 * never changes.
 */
internal object TechnicalSupport {

    sealed class State {
        data object Content : State()
    }

    sealed class Action {
        data object WriteToSupport : Action()
        data object Close : Action()
    }

    sealed class Effect {
        data object OpenSupportChat : Effect()
        data object Close : Effect()
    }
}
