/*
 * Callable over an i_2.a_2 scope that, inside d_2.d, passes scope.c() to the function that
 * store.b() returns.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.march.d_2
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal class EsiaViewModelInitLambda(private val store: k_2) :
    (i_2.a_2) -> Unit {
    override fun invoke(scope: i_2.a_2) {
        d_2.d(scope) { store.b().invoke(scope.c()) }
    }
}
