/*
 * Supplies the success feature's starting point: the Content state with an effect handler built
 * from the given dependencies.
 */
package ru.evtatia.sdk.auth.qrAuth.success.impl

import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal object ContentStateFactory : (k_2) -> i_2 {
    override fun invoke(dependencies: k_2): i_2 {
        return i_2.c.a(QrAuthSuccess.State.Content, QrAuthSuccessEffectHandler(dependencies))
    }
}
