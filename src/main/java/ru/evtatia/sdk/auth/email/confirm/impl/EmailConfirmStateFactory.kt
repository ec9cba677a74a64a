/*
 * Builds the starting point for EmailConfirm: each model context begins in State.Invalid with
 * isInitial set to true, paired with an EmailConfirmInitialSource bound to that context.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.Next
import ru.evtatia.sdk.march.RuntimeContext

internal class EmailConfirmStateFactory private constructor() : (RuntimeContext) -> Next {
    // Only the fifth state argument is set; all others keep their defaults
    override fun invoke(modelContext: RuntimeContext): Next = Next.Source.of(
            EmailConfirm.State.Invalid(isInitial = true),
            EmailConfirmInitialSource(modelContext)
    )

    companion object {
        // Shared by every EmailConfirmViewModelFactory; the private constructor allows no other
        // instance.
        val instance = EmailConfirmStateFactory()
    }
}
