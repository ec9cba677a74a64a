/*
 * Callable over a Next.SourceScope that, inside SourceLauncher.launch, passes scope.timeout() to
 * the function that store.deferredDsl() returns.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.march.SourceLauncher
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal class EsiaViewModelInitLambda(private val store: RuntimeContext) :
    (Next.SourceScope) -> Unit {
    override fun invoke(scope: Next.SourceScope) {
        SourceLauncher.launch(scope) { store.deferredDsl().invoke(scope.timeout()) }
    }
}
