/*
 * Tests the Compose helpers under Robolectric, using await to pump the main looper until a
 * condition holds. One test checks the snackbar controller's duration, notice type, replacement
 * and action callback. The other renders every top-bar slot in a wrapping Row and requires the row
 * to measure zero wide.
 */
package ru.evtatia.sdk.guiCompose

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.ComposeView
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.Notice.NoticeType
import ru.evtatia.sdk.guiCompose.views.notice.SnackbarNoticeController
import ru.evtatia.sdk.guiCompose.views.topbar.TopBarComposables
import ru.evtatia.sdk.kassa.await

@RunWith(RobolectricTestRunner::class)
class GuiComposeJobsTest {

    /** An alert with an action waits for it; a newer notice replaces it, and its action runs onAction. */
    @Test
    fun snackbarNotices() {
        val host = SnackbarHostState()
        val controller = SnackbarNoticeController(host, MainScope())
        val acted = mutableListOf<String>()
        controller.showAlert("Payment failed", "Retry") { acted += "retry" }
        await { host.currentSnackbarData?.message == "Payment failed" }
        // An alert with an action stays until it is acted on, so it is shown Indefinite and
        // noticeState reports ALERT.
        assertEquals(SnackbarDuration.Indefinite to NoticeType.ALERT, host.currentSnackbarData!!.duration to controller.noticeState.value)
        // The newer notice replaces the alert; acting on it runs only its own handler, so retry is
        // never recorded.
        controller.show(Notice(NoticeType.NORMAL, "Paid", "Receipt") { acted += "receipt" })
        await { host.currentSnackbarData?.message == "Paid" }
        host.currentSnackbarData!!.performAction()
        await { host.currentSnackbarData == null }
        assertEquals(listOf("receipt"), acted)
        // A notice with no action is shown for SnackbarDuration.Long.
        controller.show(Notice(NoticeType.NORMAL, "Saved"))
        await { host.currentSnackbarData?.duration == SnackbarDuration.Long }
    }

    @Test
    fun topBarEmptySlots() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val slots = with(TopBarComposables) { listOf(lambda1, lambda2, lambda3, lambda4, lambda5, lambda6) }
        // Starts at -1 so that waiting for 0 needs a real layout pass.
        var width = -1
        activity.setContentView(ComposeView(activity).apply {
            setContent {
                Row(Modifier.wrapContentSize().onSizeChanged { width = it.width }) {
                    // Each slot is invoked directly with the RowScope, the current composer and 0.
                    slots.forEach { it(this, currentComposer, 0) }
                }
            }
        })
        await { width == 0 }
    }
}
