/*
 * The SBP confirmation screen: a loading line, or the error text with its reload button; below
 * them the last message sent to the screen's channel.
 */
package ru.evtatia.sdk.kassa.payments.confirmation.sbp.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.kassa.payments.R

sealed class SbpConfirmationState

data object SbpLoadingContent : SbpConfirmationState()

data class SbpErrorContent(val message: String, val buttonText: String, val reloadAction: () -> Unit) : SbpConfirmationState()

@Composable
internal fun SbpConfirmationScreen(state: SbpConfirmationState, messageChannel: Channel<String>) {
    /**
     * Starts as null and restarts when the channel instance changes. The loop takes each message
     * off the channel, so only the newest is kept and shown. The loop ends when the channel is
     * closed.
     */
    val message = produceState<String?>(null, messageChannel) {
        for (text in messageChannel) value = text
    }.value
    Column {
        // The when covers both states of the sealed class, so a new state needs a branch here.
        when (state) {
            SbpLoadingContent -> BasicText(stringResource(R.string.loading))
            is SbpErrorContent -> {
                BasicText(state.message)
                BasicText(state.buttonText, Modifier.clickable(onClick = state.reloadAction))
            }
        }
        // Until the first message arrives, nothing is drawn under the state.
        if (message != null) BasicText(message)
    }
}
