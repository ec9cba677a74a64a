/*
 * Turns the dependencies into the success screen's reducer from state and action to Next,
 * implemented by QrAuthSuccessBusinessLogic.
 */
package ru.evtatia.sdk.auth.qrAuth.success.impl

import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal object BusinessLogicFactory : (RuntimeContext) -> (QrAuthSuccess.State, QrAuthSuccess.Action) -> Next {
    override fun invoke(dependencies: RuntimeContext): (QrAuthSuccess.State, QrAuthSuccess.Action) -> Next {
        return QrAuthSuccessBusinessLogic(dependencies.sendSignal(), dependencies.timeoutProvider())
    }
}
