/*
 * The view model a screen talks to: a stream of effects, a stream of states and the dispatch of
 * actions.
 */
package ru.evtatia.sdk.march

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

abstract class FeatureViewModel<S : Any, A : Any, E : Any> : ViewModel() {

    /** Effects (one-off signals), each delivered once. */
    abstract fun effects(): Flow<E>

    /** The current state and its changes. */
    abstract fun states(): StateFlow<S>

    /** Hands an action to the business logic. */
    abstract fun dispatch(action: A)
}
