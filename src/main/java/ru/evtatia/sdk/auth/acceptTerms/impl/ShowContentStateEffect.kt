/*
 * Wraps the logic's showState call in a suspending effect that yields the next action.
 */
package ru.evtatia.sdk.auth.acceptTerms.impl

import ru.evtatia.sdk.auth.acceptTerms.AcceptTerms
import ru.evtatia.sdk.march.Next

internal fun Next.SourceScope.ShowContentStateEffect(
    logic: AcceptTermsBusinessLogic
): suspend () -> AcceptTerms.Action = {
    logic.showState(timeout())
}
