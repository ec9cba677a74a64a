/*
 * The contract of the screen shown when an OAuth sign-in failed.
 */
package ru.evtatia.sdk.auth.oauth.failure

internal object OauthFailure {

    sealed class State {
        data object Content : State()
    }

    sealed class Action {
        data object Retry : Action()
        data object Close : Action()
    }

    sealed class Effect {
        data object Retry : Effect()
        data object Close : Effect()
    }
}
