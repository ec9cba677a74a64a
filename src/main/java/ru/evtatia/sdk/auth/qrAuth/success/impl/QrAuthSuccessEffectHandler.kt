/*
 * The QR success screen closes itself when the runtime's timeout has passed.
 */
package ru.evtatia.sdk.auth.qrAuth.success.impl

import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal class QrAuthSuccessEffectHandler(private val dependencies: RuntimeContext) : suspend (Next.SourceScope) -> Unit {

    override suspend fun invoke(scope: Next.SourceScope) {
        dependencies.deferredDsl().invoke {
            scope.timeout().invoke()
            QrAuthSuccess.Action.Close
        }
    }
}
