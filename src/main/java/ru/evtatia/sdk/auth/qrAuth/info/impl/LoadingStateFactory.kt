/*
 * Starts the info feature in the Loading state, paired with an effect handler built from the
 * supplied dependencies.
 */
package ru.evtatia.sdk.auth.qrAuth.info.impl

import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal object LoadingStateFactory : (k_2) -> i_2 {
    override fun invoke(dependencies: k_2): i_2 {
        return i_2.c.a(QrAuthInfo.State.Loading, QrAuthInfoEffectHandler(dependencies))
    }
}
