/*
 * The contract of the screen shown when an OAuth sign-in failed.
 */
package ru.evtatia.sdk.auth.oauth.failure

internal object OauthFailure {

    sealed class State {
        object Content : State()
    }

    sealed class Action {
        object Retry : Action()
        object Close : Action()
    }

    sealed class Effect {
        object Retry : Effect()
        object Close : Effect()
    }
}
