/*
 * The e-mail confirmation screen's start: it has nothing to load.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal class EmailConfirmInitialSource(private val modelContext: k_2) : suspend (i_2.a_2) -> Unit {

    override suspend fun invoke(scope: i_2.a_2) = Unit
}
