/*
 * The contract of the screen shown when finishing the sign-in failed.
 */
package ru.evtatia.sdk.auth.finishing.failure

internal object AuthFinishingFailure {

    sealed class State {
        object Init : State()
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
