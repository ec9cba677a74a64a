/*
 * The QR info screen's start: it loads once the screen names the process (Load).
 */
package ru.evtatia.sdk.auth.qrAuth.info.impl

import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal class QrAuthInfoEffectHandler(private val dependencies: k_2) : suspend (i_2.a_2) -> Unit {

    override suspend fun invoke(scope: i_2.a_2) = Unit
}
