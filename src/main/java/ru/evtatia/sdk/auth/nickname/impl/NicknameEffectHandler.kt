/*
 * The nickname screen's start: it has nothing to load.
 */
package ru.evtatia.sdk.auth.nickname.impl

import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal class NicknameEffectHandler(private val vm: RuntimeContext) : suspend (Next.SourceScope) -> Unit {

    override suspend fun invoke(scope: Next.SourceScope) = Unit
}
