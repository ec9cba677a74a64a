/*
 * Confirms an e-mail address for a process.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

internal interface BaseEmailConfirmInteractor {

    suspend fun confirm(processId: String, email: String): EmailConfirm.Action
}

/** Analytics of the e-mail confirmation screen, given by the SDK's caller. */
internal interface EmailConfirmAnalyticsLogger
