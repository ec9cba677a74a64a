/*
 * Wraps an Accept action in a suspending effect that returns the interactor's acceptTerms result
 * for the action's processId.
 */
package ru.evtatia.sdk.auth.acceptTerms.impl

import ru.evtatia.sdk.auth.acceptTerms.AcceptTerms

internal fun AcceptActionEffect(
    logic: AcceptTermsBusinessLogic,
    action: AcceptTerms.Action.Accept
): suspend () -> AcceptTerms.Action = {
    logic.interactor.acceptTerms(
        processId = action.processId
    )
}
