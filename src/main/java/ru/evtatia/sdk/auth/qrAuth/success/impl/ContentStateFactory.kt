/*
 * Supplies the success feature's starting point: the Content state with an effect handler built
 * from the given dependencies.
 */
package ru.evtatia.sdk.auth.qrAuth.success.impl

import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal object ContentStateFactory : (RuntimeContext) -> Next {
    override fun invoke(dependencies: RuntimeContext): Next {
        return Next.Source.of(QrAuthSuccess.State.Content, QrAuthSuccessEffectHandler(dependencies))
    }
}
