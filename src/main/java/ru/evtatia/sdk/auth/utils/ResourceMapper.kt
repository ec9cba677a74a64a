/*
 * Turns a failure into the text a screen shows.
 */
package ru.evtatia.sdk.auth.utils

import ru.evtatia.sdk.auth.api.model.Failure

interface ResourceMapper {

    fun map(failure: Failure): String
}
