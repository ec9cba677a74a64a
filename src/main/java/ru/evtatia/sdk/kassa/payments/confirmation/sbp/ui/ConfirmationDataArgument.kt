/*
 * Reads the confirmation-data string from the fragment's arguments and throws if the string or the
 * arguments are missing.
 */
package ru.evtatia.sdk.kassa.payments.confirmation.sbp.ui

internal class ConfirmationDataArgument(
    private val fragment: SbpConfirmationFragment
) : () -> String {

    override fun invoke(): String {
        val confirmationData = fragment.arguments?.getString("ru.evtatia.sdk.kassa.payments.confirmation.CONFIRMATION_DATA")
        return requireNotNull(confirmationData)
    }
}
