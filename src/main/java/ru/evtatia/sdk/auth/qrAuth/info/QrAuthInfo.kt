/*
 * The contract of the screen that shows who asks to sign in by a QR code, and accepts it.
 */
package ru.evtatia.sdk.auth.qrAuth.info

import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.qrAuth.QrAuthInfoData

object QrAuthInfo {

    sealed class State {
        data object Loading : State()
        data class Content(val processId: String, val info: QrAuthInfoData) : State()
        data class Error(val failure: Failure) : State()
    }

    sealed class Action {
        data class Load(val processId: String) : Action()
        data class InfoLoaded(val processId: String, val info: QrAuthInfoData) : Action()
        data object Accept : Action()
        data object Accepted : Action()
        data class Fail(val failure: Failure) : Action()
    }

    sealed class Effect {
        data object ShowSuccess : Effect()
    }
}
