/*
 * Suspending calls that start authorization or typed registration for a process id, each returning
 * an OauthNotFound action.
 */
package ru.evtatia.sdk.auth.oauth.notFound.impl

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.oauth.notFound.OauthNotFound

interface OauthNotFoundInteractor {

    suspend fun initAuthorization(processId: String): OauthNotFound.Action

    suspend fun initRegistration(
        processId: String,
        processType: Config.ProcessType
    ): OauthNotFound.Action
}
