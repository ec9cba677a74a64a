/*
 * The server's clock.
 */
package ru.evtatia.sdk.auth.api.serverTime

import org.threeten.bp.OffsetDateTime

interface ServerTimeRepository {

    /**
     * A suspend function, so it can only be called from a coroutine or another suspend function.
     */
    suspend fun getCurrentDateTime(): OffsetDateTime
}
