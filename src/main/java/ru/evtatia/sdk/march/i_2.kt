/*
 * The next step of a feature: the state to publish plus what to run once it is published.
 */
package ru.evtatia.sdk.march

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class i_2 {

    abstract val state: Any

    internal abstract fun start(scope: a_2)

    /** A state with a plain call made after it is published. */
    class a(override val state: Any, private val fn: () -> Any?) : i_2() {
        override fun start(scope: a_2) {
            fn()
        }
    }

    /** The scope a source runs in. */
    class a_2 internal constructor(
        internal val scope: CoroutineScope,
        private val timeout: suspend () -> Unit
    ) {
        fun c(): suspend () -> Unit = timeout
    }

    object c {
        /** A state with a source, run in the view model's scope after the state is published. */
        fun a(state: Any, source: suspend a_2.() -> Unit): i_2 = object : i_2() {
            override val state = state
            override fun start(scope: a_2) {
                scope.scope.launch { scope.source() }
            }
        }
    }
}
