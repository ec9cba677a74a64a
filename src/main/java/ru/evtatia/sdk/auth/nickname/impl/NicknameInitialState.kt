/*
 * Supplies the nickname feature's start, a default Content state paired with an effect handler
 * bound to the given view model.
 */
package ru.evtatia.sdk.auth.nickname.impl

import ru.evtatia.sdk.auth.nickname.Nickname
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal class NicknameInitialState : (k_2) -> i_2 {

    companion object {
        /**
         * One shared instance, since the class holds no state.
         */
        val instance = NicknameInitialState()
    }

    override fun invoke(vm: k_2): i_2 {
        return i_2.c.a(
            Nickname.State.Content(),
            NicknameEffectHandler(vm)
        )
    }
}
