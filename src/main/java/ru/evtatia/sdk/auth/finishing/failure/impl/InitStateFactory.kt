/*
 * Builds the failure screen's starting value: the Init state, wrapped by i_2.a.
 */
package ru.evtatia.sdk.auth.finishing.failure.impl

import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

/**
 * Auth feature InitStateFactory.
 */
internal object InitStateFactory : (k_2) -> i_2 {

    override fun invoke(runtimeViewModel: k_2): i_2 {
        // The bound reference runtimeViewModel::c ties the starting value to this runtime
        // instance.
        return i_2.a(AuthFinishingFailure.State.Init, runtimeViewModel::c)
    }
}
