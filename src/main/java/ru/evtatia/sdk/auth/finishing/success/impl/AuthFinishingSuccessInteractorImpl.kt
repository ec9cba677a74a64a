/*
 * Acquires the authorization of a finished process and loads the account of its access token
 * through the account repository; each step returns the next action.
 */
package ru.evtatia.sdk.auth.finishing.success.impl

import ru.evtatia.sdk.auth.api.account.AccountRepository
import ru.evtatia.sdk.auth.api.model.asFailure
import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess.Action

internal class AuthFinishingSuccessInteractorImpl(
    private val accountRepository: AccountRepository
) : AuthFinishingSuccessInteractor {

    override suspend fun acquireAuthorization(action: Action.LoadAcquire): Action =
        accountRepository.acquireAuthorization(action.processId).fold(
            onSuccess = { Action.LoadAccount(it.accessToken) },
            onFailure = { Action.Fail(it.asFailure()) }
        )

    override suspend fun account(action: Action.LoadAccount): Action =
        accountRepository.account(action.accessToken).fold(
            onSuccess = { Action.AccountLoaded(action.accessToken, it) },
            onFailure = { Action.Fail(it.asFailure()) }
        )
}
