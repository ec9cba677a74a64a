/*
 * Supplies the nickname feature's start, a default Content state paired with an effect handler
 * bound to the given view model.
 */
package ru.evtatia.sdk.auth.nickname.impl

import ru.evtatia.sdk.auth.nickname.Nickname
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal class NicknameInitialState : (RuntimeContext) -> Next {

    companion object {
        /**
         * One shared instance, since the class holds no state.
         */
        val instance = NicknameInitialState()
    }

    override fun invoke(vm: RuntimeContext): Next {
        return Next.Source.of(
            Nickname.State.Content(),
            NicknameEffectHandler(vm)
        )
    }
}
