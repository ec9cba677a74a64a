/*
 * Declares the suspending calls that the success screen's logic awaits. Each takes a load action
 * and returns another Action as its result.
 */
package ru.evtatia.sdk.auth.finishing.success.impl

import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess

internal interface AuthFinishingSuccessInteractor {
    suspend fun acquireAuthorization(action: AuthFinishingSuccess.Action.LoadAcquire): AuthFinishingSuccess.Action
    suspend fun account(action: AuthFinishingSuccess.Action.LoadAccount): AuthFinishingSuccess.Action
}
