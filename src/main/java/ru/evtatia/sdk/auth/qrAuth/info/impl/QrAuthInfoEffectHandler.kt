/*
 * The QR info screen's start: it loads once the screen names the process (Load).
 */
package ru.evtatia.sdk.auth.qrAuth.info.impl

import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal class QrAuthInfoEffectHandler(private val dependencies: RuntimeContext) : suspend (Next.SourceScope) -> Unit {

    override suspend fun invoke(scope: Next.SourceScope) = Unit
}
