/*
 * Shows an alert with an action through SnackbarNoticeController and waits for the host to display
 * it. It prints what is shown, then performs the action and waits for the snackbar to disappear.
 */
package ru.evtatia.sdk.guiCompose

import androidx.compose.material.SnackbarHostState
import kotlinx.coroutines.MainScope
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.guiCompose.views.notice.SnackbarNoticeController
import ru.evtatia.sdk.kassa.await

/** The README's example: an alert with an action, shown as a snackbar and acted on. */
@RunWith(RobolectricTestRunner::class)
class GuiComposeExample {

    @Test
    fun run() {
        val host = SnackbarHostState()
        val notices = SnackbarNoticeController(host, MainScope())
        notices.showAlert("Payment failed", "Retry") { println("action: retry") }
        // await drives the main looper, where the controller's scope shows the snackbar.
        await { host.currentSnackbarData != null }
        host.currentSnackbarData!!.let { println("shown:  ${it.message} [${it.actionLabel}] ${it.duration}, ${notices.noticeState.value}") }
        // Performing the action runs the handler and dismisses the snackbar, which the next await
        // waits for.
        host.currentSnackbarData!!.performAction()
        await { host.currentSnackbarData == null }
    }
}
