/*
 * Sets the display name of the account an access token identifies, through the account
 * repository.
 */
package ru.evtatia.sdk.auth.nickname.impl

import ru.evtatia.sdk.auth.api.account.AccountRepository
import ru.evtatia.sdk.auth.api.model.asFailure
import ru.evtatia.sdk.auth.nickname.Nickname

class NicknameInteractorImpl(private val accountRepository: AccountRepository) : NicknameInteractor {

    override suspend fun displayName(accessToken: String, nickname: String): Nickname.Action =
        accountRepository.displayName(accessToken, nickname).fold(
            onSuccess = { Nickname.Action.NicknameSet(it.nickname ?: nickname) },
            onFailure = { Nickname.Action.Fail(it.asFailure()) }
        )
}
