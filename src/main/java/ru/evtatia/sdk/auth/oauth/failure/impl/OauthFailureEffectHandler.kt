/*
 * The OAuth failure screen's start: it has nothing to load.
 */
package ru.evtatia.sdk.auth.oauth.failure.impl

import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal class OauthFailureEffectHandler(private val vm: RuntimeContext) : suspend (Next.SourceScope) -> Unit {

    override suspend fun invoke(scope: Next.SourceScope) = Unit
}
