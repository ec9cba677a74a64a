/*
 * Runs a block in a source's scope.
 */
package ru.evtatia.sdk.march

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object SourceLauncher {

    fun launch(scope: Next.SourceScope, block: suspend () -> Unit): Job = scope.scope.launch { block() }
}
