/*
 * An auth process (login, registration, enrollment) as the server returns it.
 */
package ru.evtatia.sdk.auth.api.model

import org.threeten.bp.OffsetDateTime

data class Process(val id: String, val expireAt: OffsetDateTime? = null)
