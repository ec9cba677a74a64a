/*
 * The technical support screen starts in its content; each choice goes to the screen as an
 * effect.
 */
package ru.evtatia.sdk.auth.support.impl

import ru.evtatia.sdk.auth.support.TechnicalSupport.Action
import ru.evtatia.sdk.auth.support.TechnicalSupport.Effect
import ru.evtatia.sdk.auth.support.TechnicalSupport.State
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal object TechnicalSupportInitializer : (k_2) -> i_2 {

    override fun invoke(runtime: k_2): i_2 = i_2.a(State.Content) {}
}

internal object TechnicalSupportReducer : (k_2) -> (State, Action) -> i_2 {

    override fun invoke(runtime: k_2): (State, Action) -> i_2 = { state, action ->
        i_2.a(state) {
            runtime.a().invoke(
                when (action) {
                    Action.WriteToSupport -> Effect.OpenSupportChat
                    Action.Close -> Effect.Close
                }
            )
        }
    }
}
