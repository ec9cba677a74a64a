/*
 * The next step of a feature: the state to publish plus what to run once it is published.
 */
package ru.evtatia.sdk.march

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class Next {

    abstract val state: Any

    internal abstract fun start(scope: SourceScope)

    /** A state with a plain call made after it is published. */
    class Call(override val state: Any, private val fn: () -> Any?) : Next() {
        override fun start(scope: SourceScope) {
            fn()
        }
    }

    /** The scope a source runs in. */
    class SourceScope internal constructor(
        internal val scope: CoroutineScope,
        private val timeout: suspend () -> Unit
    ) {
        fun timeout(): suspend () -> Unit = timeout
    }

    object Source {
        /** A state with a source, run in the view model's scope after the state is published. */
        fun of(state: Any, source: suspend SourceScope.() -> Unit): Next = object : Next() {
            override val state = state
            override fun start(scope: SourceScope) {
                scope.scope.launch { scope.source() }
            }
        }
    }
}
