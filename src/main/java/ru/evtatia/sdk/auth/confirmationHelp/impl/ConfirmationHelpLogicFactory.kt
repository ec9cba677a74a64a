/*
 * Turns a model context into the ConfirmationHelp reducer, a function taking the current State and
 * Action. The context's b, a and c results become ConfirmationHelpBusinessLogic's deferredDsl,
 * sendSignal and timeoutProvider.
 */
package ru.evtatia.sdk.auth.confirmationHelp.impl

import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal class ConfirmationHelpLogicFactory private constructor() : (k_2) -> (ConfirmationHelp.State, ConfirmationHelp.Action) -> i_2 {

    override fun invoke(modelContext: k_2): (ConfirmationHelp.State, ConfirmationHelp.Action) -> i_2 =
        ConfirmationHelpBusinessLogic(
            deferredDsl = modelContext.b(),
            sendSignal = modelContext.a(),
            timeoutProvider = modelContext.c()
        )

    companion object {
        // ConfirmationHelpViewModelFactory.create passes this instance; the private constructor
        // allows no other.
        val instance = ConfirmationHelpLogicFactory()
    }
}
