/*
 * Builds the starting point for EmailConfirm: each model context begins in State.Invalid with
 * isInitial set to true, paired with an EmailConfirmInitialSource bound to that context.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.k_2

internal class EmailConfirmStateFactory private constructor() : (k_2) -> i_2 {
    // Only the fifth state argument is set; all others keep their defaults
    override fun invoke(modelContext: k_2): i_2 = i_2.c.a(
            EmailConfirm.State.Invalid(isInitial = true),
            EmailConfirmInitialSource(modelContext)
    )

    companion object {
        // Shared by every EmailConfirmViewModelFactory; the private constructor allows no other
        // instance.
        val instance = EmailConfirmStateFactory()
    }
}
