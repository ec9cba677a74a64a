/*
 * Each suspending call hands the single Finish effect to the Esia business logic.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.Esia

internal class HandleWaitingFinishEffect(private val businessLogic: EsiaBusinessLogic) {

    suspend operator fun invoke() {
        businessLogic.showEffect(Esia.Effect.Finish)
    }
}
