/*
 * Turns the dependencies into the success screen's reducer from state and action to i_2,
 * implemented by QrAuthSuccessBusinessLogic.
 */
package ru.evtatia.sdk.auth.qrAuth.success.impl

import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal object BusinessLogicFactory : (k_2) -> (QrAuthSuccess.State, QrAuthSuccess.Action) -> i_2 {
    override fun invoke(dependencies: k_2): (QrAuthSuccess.State, QrAuthSuccess.Action) -> i_2 {
        return QrAuthSuccessBusinessLogic(dependencies.a(), dependencies.c())
    }
}
