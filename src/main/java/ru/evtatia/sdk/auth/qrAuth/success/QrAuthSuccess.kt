/*
 * The contract of the screen shown after a QR sign-in was accepted.
 */
package ru.evtatia.sdk.auth.qrAuth.success

internal object QrAuthSuccess {

    sealed class State {
        data object Content : State()
    }

    sealed class Action {
        data object Close : Action()
    }

    sealed class Effect {
        data object Close : Effect()
    }
}
