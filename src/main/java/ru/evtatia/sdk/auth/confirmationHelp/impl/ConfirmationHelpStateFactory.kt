/*
 * Builds the starting point for ConfirmationHelp: every model context begins in State.Content,
 * paired with a ConfirmationHelpInitialSource bound to that same context.
 */
package ru.evtatia.sdk.auth.confirmationHelp.impl

import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal class ConfirmationHelpStateFactory private constructor() : (RuntimeContext) -> Next {

    override fun invoke(modelContext: RuntimeContext): Next =
        Next.Source.of(
            ConfirmationHelp.State.Content,
            ConfirmationHelpInitialSource(modelContext)
        )

    companion object {
        // The one shared instance, since the constructor is private.
        val instance = ConfirmationHelpStateFactory()
    }
}
