/*
 * The OAuth failure screen's start: it has nothing to load.
 */
package ru.evtatia.sdk.auth.oauth.failure.impl

import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal class OauthFailureEffectHandler(private val vm: k_2) : suspend (i_2.a_2) -> Unit {

    override suspend fun invoke(scope: i_2.a_2) = Unit
}
