/*
 * The MVI view model: starts in the state its init gives (a bare state or a Next with work to
 * run), hands each action with the current state to the business logic, publishes the state it
 * returns and runs that step's work. Effects sent by the logic go to the effect stream.
 */
package ru.evtatia.sdk.march

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
open class RuntimeViewModel<S : Any, A : Any>(
    val name: String,
    init: (RuntimeContext) -> Any,
    logic: RuntimeContext.() -> (S, A) -> Next
) : FeatureViewModel<S, A, Any>() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val sourceScope = Next.SourceScope(scope) { delay(TIMEOUT_MILLIS) }
    private val effects = Channel<Any>(Channel.UNLIMITED)

    /** What init and the logic get: the signal, deferred-task and timeout functions. */
    private val context = object : RuntimeContext {
        override fun sendSignal(): (Any) -> Unit = { effects.trySend(it) }

        override fun deferredDsl(): (suspend () -> Any?) -> Unit = { task ->
            scope.launch {
                val result = task()
                if (result != null && result != Unit) dispatch(result as A)
            }
        }

        override fun timeoutProvider(): suspend () -> Unit = sourceScope.timeout()
    }
    private val reducer = logic(context)
    private val states: MutableStateFlow<S>

    init {
        val start = init(context)
        states = MutableStateFlow((if (start is Next) start.state else start) as S)
        (start as? Next)?.start(sourceScope)
    }

    override fun effects(): Flow<Any> = effects.receiveAsFlow()

    override fun states(): StateFlow<S> = states

    override fun dispatch(action: A) {
        scope.launch {
            val next = reducer(states.value, action)
            states.value = next.state as S
            next.start(sourceScope)
        }
    }

    override fun onCleared() {
        scope.cancel()
    }

    companion object {
        /** The pause the timeout provider gives, e.g. before a result screen closes itself. */
        const val TIMEOUT_MILLIS = 3_000L
    }
}
