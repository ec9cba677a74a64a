/*
 * Picks the screen that continues a process.
 */
package ru.evtatia.sdk.auth.router

import androidx.fragment.app.Fragment
import ru.evtatia.sdk.auth.api.model.Process

interface ProcessMapper {

    fun map(process: Process): Fragment
}
