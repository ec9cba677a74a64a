/*
 * The e-mail confirmation screen's start: it has nothing to load.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal class EmailConfirmInitialSource(private val modelContext: RuntimeContext) : suspend (Next.SourceScope) -> Unit {

    override suspend fun invoke(scope: Next.SourceScope) = Unit
}
