/*
 * The contract of the screen that finishes a successful sign-in: it acquires the authorization
 * the process grants, then loads the account.
 */
package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.account.Account
import ru.evtatia.sdk.auth.api.model.Failure

internal object AuthFinishingSuccess {

    sealed class State {
        object Progress : State()
        data class Done(val account: Account) : State()
        data class Error(val failure: Failure) : State()
    }

    sealed class Action {
        data class LoadAcquire(val processId: String) : Action()
        data class LoadAccount(val accessToken: String) : Action()
        data class AccountLoaded(val accessToken: String, val account: Account) : Action()
        data class Fail(val failure: Failure) : Action()
    }

    sealed class Effect {
        data class Finish(val accessToken: String, val account: Account) : Effect()
    }
}
