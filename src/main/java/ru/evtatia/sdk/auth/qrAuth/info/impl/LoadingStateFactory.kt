/*
 * Starts the info feature in the Loading state, paired with an effect handler built from the
 * supplied dependencies.
 */
package ru.evtatia.sdk.auth.qrAuth.info.impl

import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal object LoadingStateFactory : (RuntimeContext) -> Next {
    override fun invoke(dependencies: RuntimeContext): Next {
        return Next.Source.of(QrAuthInfo.State.Loading, QrAuthInfoEffectHandler(dependencies))
    }
}
