/*
 * Runs a block in a source's scope.
 */
package ru.evtatia.sdk.march

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object d_2 {

    fun d(scope: i_2.a_2, block: suspend () -> Unit): Job = scope.scope.launch { block() }
}
