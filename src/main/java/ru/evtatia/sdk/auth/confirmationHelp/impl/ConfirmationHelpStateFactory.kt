/*
 * Builds the starting point for ConfirmationHelp: every model context begins in State.Content,
 * paired with a ConfirmationHelpInitialSource bound to that same context.
 */
package ru.evtatia.sdk.auth.confirmationHelp.impl

import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal class ConfirmationHelpStateFactory private constructor() : (k_2) -> i_2 {

    override fun invoke(modelContext: k_2): i_2 =
        i_2.c.a(
            ConfirmationHelp.State.Content,
            ConfirmationHelpInitialSource(modelContext)
        )

    companion object {
        // The one shared instance, since the constructor is private.
        val instance = ConfirmationHelpStateFactory()
    }
}
