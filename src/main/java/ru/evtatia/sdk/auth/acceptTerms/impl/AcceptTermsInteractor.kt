/*
 * Declares the suspending call that turns a process id into a screen action.
 */
package ru.evtatia.sdk.auth.acceptTerms.impl

import ru.evtatia.sdk.auth.acceptTerms.AcceptTerms

internal interface AcceptTermsInteractor {

    suspend fun acceptTerms(processId: String): AcceptTerms.Action
}
