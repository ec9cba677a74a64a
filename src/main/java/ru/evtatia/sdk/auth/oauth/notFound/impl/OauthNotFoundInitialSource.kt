/*
 * The OAuth-not-found screen's start: it has nothing to load.
 */
package ru.evtatia.sdk.auth.oauth.notFound.impl

import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal class OauthNotFoundInitialSource(private val runtime: RuntimeContext) : suspend (Next.SourceScope) -> Unit {

    override suspend fun invoke(scope: Next.SourceScope) = Unit
}
