/*
 * Reports a received deeplink's data to the Esia business logic as a FinishWithData effect.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.Esia

internal class HandleWaitingDeeplinkEffect(
    private val businessLogic: EsiaBusinessLogic,
    private val action: Esia.Action
) {

    suspend operator fun invoke() {
        // The action must be DeeplinkReceived, or this cast throws.
        businessLogic.showEffect(
            Esia.Effect.FinishWithData((action as Esia.Action.DeeplinkReceived).data)
        )
    }
}
