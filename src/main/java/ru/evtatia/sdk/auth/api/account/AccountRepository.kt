/*
 * The account calls of the auth API: the authorization a finished process grants, the account
 * behind an access token and its display name. Failures are Failures.
 */
package ru.evtatia.sdk.auth.api.account

interface AccountRepository {

    suspend fun acquireAuthorization(processId: String): Result<Authorization>

    suspend fun account(accessToken: String): Result<Account>

    suspend fun displayName(accessToken: String, nickname: String): Result<Account>
}

data class Authorization(val accessToken: String)

data class Account(val id: String, val nickname: String?)
