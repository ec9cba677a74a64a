/*
 * The contract of the screen that sets the account's display name.
 */
package ru.evtatia.sdk.auth.nickname

import ru.evtatia.sdk.auth.api.model.Failure

/**
 * Submit shows Progress; NicknameSet or Fail returns to Content.
 */
object Nickname {

    sealed class State {
        /**
         * failure stays null until a Fail arrives; NicknameSet clears it.
         */
        data class Content(val failure: Failure? = null) : State()
        data object Progress : State()
    }

    sealed class Action {
        data class Submit(val accessToken: String, val nickname: String) : Action()
        /**
         * Carries the name the repository returned, or the submitted one when it returned none.
         */
        data class NicknameSet(val nickname: String) : Action()
        data class Fail(val failure: Failure) : Action()
    }

    sealed class Effect {
        data class Done(val nickname: String) : Effect()
    }
}
