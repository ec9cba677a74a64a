/*
 * Starts an authorization or a registration for a process through the OAuth repository.
 */
package ru.evtatia.sdk.auth.oauth.notFound.impl

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.model.Process
import ru.evtatia.sdk.auth.api.model.asFailure
import ru.evtatia.sdk.auth.api.oauth.OauthRepository
import ru.evtatia.sdk.auth.oauth.notFound.OauthNotFound

/**
 * Turns OAuth repository results into actions of the not-found screen.
 */
class OauthNotFoundInteractorImpl(private val oauthRepository: OauthRepository) : OauthNotFoundInteractor {

    /**
     * Both starts share toAction, so a login and a registration end in the same two actions.
     */
    override suspend fun initAuthorization(processId: String): OauthNotFound.Action =
        oauthRepository.initAuthorization(processId).toAction()

    override suspend fun initRegistration(processId: String, processType: Config.ProcessType): OauthNotFound.Action =
        oauthRepository.initRegistration(processId, processType).toAction()

    /**
     * A Process becomes ProcessStarted; the exception the Result holds becomes Fail through
     * asFailure.
     */
    private fun Result<Process>.toAction(): OauthNotFound.Action = fold(
        onSuccess = { OauthNotFound.Action.ProcessStarted(it) },
        onFailure = { OauthNotFound.Action.Fail(it.asFailure()) }
    )
}
