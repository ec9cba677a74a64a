/*
 * The contract of the ESIA sign-in: the screen waits for the deep link that brings the OAuth code
 * back, then finishes with it, or finishes without it when cancelled.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia

import ru.evtatia.sdk.auth.api.login.method.LoginEnterOauthCodeEsiaRequest

internal object Esia {

    sealed class State {
        data object Waiting : State()
    }

    sealed class Action {
        data class DeeplinkReceived(val data: LoginEnterOauthCodeEsiaRequest) : Action()
        data object Cancel : Action()
    }

    sealed class Effect {
        data class FinishWithData(val data: LoginEnterOauthCodeEsiaRequest) : Effect()
        data object Finish : Effect()
    }
}
