/*
 * The calls that go on from an OAuth sign-in whose account was not found: log in to another
 * account, or register a new one. Failures are Failures.
 */
package ru.evtatia.sdk.auth.api.oauth

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.model.Process

interface OauthRepository {

    suspend fun initAuthorization(processId: String): Result<Process>

    suspend fun initRegistration(processId: String, processType: Config.ProcessType): Result<Process>
}
