/*
 * Turns a failure into the text a screen shows: the API's own description, else a plain message
 * for a lost connection or any other failure.
 */
package ru.evtatia.sdk.kassa.payments.errorFormatter

import android.content.Context
import java.io.IOException
import ru.evtatia.sdk.kassa.payments.R
import ru.evtatia.sdk.kassa.payments.api.failures.ApiMethodFailure

interface ErrorFormatter {
    fun format(error: Throwable): CharSequence
}

class DefaultErrorFormatter(private val context: Context) : ErrorFormatter {

    override fun format(error: Throwable): CharSequence = when {
        error is ApiMethodFailure && error.description != null -> error.description
        error is IOException -> context.getString(R.string.error_no_connection)
        else -> context.getString(R.string.error_unknown)
    }
}
