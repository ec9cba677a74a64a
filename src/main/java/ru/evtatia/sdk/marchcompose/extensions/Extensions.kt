/*
 * Compose bindings of the MVI runtime: collectEffects(effects) hands each effect to the block while
 * the caller is composed; collectStates(states) gives the states, mapped, as Compose state.
 */
package ru.evtatia.sdk.marchcompose.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberUpdatedState
import kotlinx.coroutines.flow.Flow

@Composable
fun <E> collectEffects(effects: Flow<E>, block: (E) -> Unit) {
    val current = rememberUpdatedState(block)
    LaunchedEffect(Unit) {
        effects.collect { current.value(it) }
    }
}

@Composable
fun <S, R> collectStates(states: Flow<S>, initial: R, mapper: (S) -> R): State<R> {
    val current = rememberUpdatedState(mapper)
    return produceState(initial, states) {
        states.collect { value = current.value(it) }
    }
}
