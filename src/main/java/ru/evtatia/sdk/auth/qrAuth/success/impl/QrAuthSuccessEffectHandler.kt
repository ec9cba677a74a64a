/*
 * The QR success screen closes itself when the runtime's timeout has passed.
 */
package ru.evtatia.sdk.auth.qrAuth.success.impl

import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal class QrAuthSuccessEffectHandler(private val dependencies: k_2) : suspend (i_2.a_2) -> Unit {

    override suspend fun invoke(scope: i_2.a_2) {
        dependencies.b().invoke {
            scope.c().invoke()
            QrAuthSuccess.Action.Close
        }
    }
}
