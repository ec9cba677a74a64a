/*
 * The help screen's start: it has nothing to load.
 */
package ru.evtatia.sdk.auth.confirmationHelp.impl

import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal class ConfirmationHelpInitialSource(private val modelContext: RuntimeContext) : suspend (Next.SourceScope) -> Unit {

    override suspend fun invoke(scope: Next.SourceScope) = Unit
}
