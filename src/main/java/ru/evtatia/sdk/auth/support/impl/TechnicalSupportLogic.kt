/*
 * The technical support screen starts in its content; each choice goes to the screen as an
 * effect.
 */
package ru.evtatia.sdk.auth.support.impl

import ru.evtatia.sdk.auth.support.TechnicalSupport.Action
import ru.evtatia.sdk.auth.support.TechnicalSupport.Effect
import ru.evtatia.sdk.auth.support.TechnicalSupport.State
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

/**
 * Starts the screen in Content with no effect to run.
 */
internal object TechnicalSupportInitializer : (RuntimeContext) -> Next {

    override fun invoke(runtime: RuntimeContext): Next = Next.Call(State.Content) {}
}

/**
 * Reads sendSignal from the runtime it is given; the state is returned unchanged for every action.
 */
internal object TechnicalSupportReducer : (RuntimeContext) -> (State, Action) -> Next {

    override fun invoke(runtime: RuntimeContext): (State, Action) -> Next = { state, action ->
        Next.Call(state) {
            runtime.sendSignal().invoke(
                when (action) {
                    // WriteToSupport becomes OpenSupportChat; Close stays Close, and the when has
                    // no else, so a new action must get an effect here.
                    Action.WriteToSupport -> Effect.OpenSupportChat
                    Action.Close -> Effect.Close
                }
            )
        }
    }
}
