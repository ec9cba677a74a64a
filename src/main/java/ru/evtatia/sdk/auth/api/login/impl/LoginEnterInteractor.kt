/*
 * Declares the two suspending login steps: checking whether a process has expired and submitting
 * an identifier for it.
 */
package ru.evtatia.sdk.auth.api.login.impl

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.login.LoginEnter

internal interface LoginEnterInteractor {

    suspend fun checkExpiration(processId: String, expireAt: OffsetDateTime): LoginEnter.Action

    suspend fun enterIdentifier(value: String, processId: String): LoginEnter.Action
}
