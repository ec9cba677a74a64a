/*
 * Gives the success screen its starting value, Progress rather than Init, paired through i_2.a
 * with the runtime's bound c.
 */
package ru.evtatia.sdk.auth.finishing.success.impl

import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal object InitStateFactory : (k_2) -> i_2 {

    override fun invoke(runtimeViewModel: k_2): i_2 {
        return i_2.a(AuthFinishingSuccess.State.Progress, runtimeViewModel::c)
    }

}
