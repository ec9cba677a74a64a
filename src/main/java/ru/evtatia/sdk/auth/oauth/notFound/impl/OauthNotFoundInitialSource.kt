/*
 * The OAuth-not-found screen's start: it has nothing to load.
 */
package ru.evtatia.sdk.auth.oauth.notFound.impl

import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal class OauthNotFoundInitialSource(private val runtime: k_2) : suspend (i_2.a_2) -> Unit {

    override suspend fun invoke(scope: i_2.a_2) = Unit
}
