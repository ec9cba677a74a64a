/*
 * The contract of the screen shown when finishing the sign-in failed.
 */
package ru.evtatia.sdk.auth.finishing.failure

internal object AuthFinishingFailure {

    sealed class State {
        data object Init : State()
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
