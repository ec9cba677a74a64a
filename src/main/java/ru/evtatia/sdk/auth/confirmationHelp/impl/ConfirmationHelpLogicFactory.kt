/*
 * Turns a model context into the ConfirmationHelp reducer, a function taking the current State and
 * Action. The context's b, a and c results become ConfirmationHelpBusinessLogic's deferredDsl,
 * sendSignal and timeoutProvider.
 */
package ru.evtatia.sdk.auth.confirmationHelp.impl

import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal class ConfirmationHelpLogicFactory private constructor() : (RuntimeContext) -> (ConfirmationHelp.State, ConfirmationHelp.Action) -> Next {

    override fun invoke(modelContext: RuntimeContext): (ConfirmationHelp.State, ConfirmationHelp.Action) -> Next =
        ConfirmationHelpBusinessLogic(
            deferredDsl = modelContext.deferredDsl(),
            sendSignal = modelContext.sendSignal(),
            timeoutProvider = modelContext.timeoutProvider()
        )

    companion object {
        // ConfirmationHelpViewModelFactory.create passes this instance; the private constructor
        // allows no other.
        val instance = ConfirmationHelpLogicFactory()
    }
}
