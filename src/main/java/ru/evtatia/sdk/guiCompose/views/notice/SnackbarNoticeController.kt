/*
 * Shows notices as snackbars on the given SnackbarHostState, launching each in the supplied scope.
 * Both public entry points go through showNotice, which stops any running snackbar, then records
 * the type in noticeState.
 */
package ru.evtatia.sdk.guiCompose.views.notice

import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.evtatia.sdk.guiCompose.views.notice.Notice.NoticeType

class SnackbarNoticeController(
    private val hostState: SnackbarHostState,
    private val scope: CoroutineScope
) {

    /**
     * Job of the snackbar coroutine last launched, kept so the next notice can cancel it.
     */
    private var currentJob: Job? = null
    /**
     * Type of the most recent notice; nothing resets it when the snackbar closes.
     */
    val noticeState: MutableState<NoticeType> = mutableStateOf(NoticeType.NORMAL)

    fun showAlert(
        text: String,
        actionLabel: String? = null,
        onAction: (() -> Unit)? = null
    ) {
        showNotice(NoticeType.ALERT, text, actionLabel, onAction)
    }

    private fun showNotice(
        noticeType: NoticeType,
        text: String,
        actionLabel: String?,
        onAction: (() -> Unit)?
    ) {

        // Отмена предыдущего показа, если он ещё не завершён
        currentJob?.cancel()

        noticeState.value = noticeType

        // Запускаем корутину для отображения
        currentJob = scope.launch {
            // Duration is Long when actionLabel is null or empty, otherwise Indefinite, so a
            // snackbar with an action stays until acted on, dismissed or cancelled.
            val result = hostState.showSnackbar(
                text,
                actionLabel,
                SnackbarDuration.Long.takeIf { actionLabel.isNullOrEmpty() } ?: SnackbarDuration.Indefinite

            )
            // A dismissed snackbar calls nothing, and a coroutine cancelled by a newer notice
            // never reaches this check.
            if (result == SnackbarResult.ActionPerformed) {
                onAction?.invoke()
            }
        }
    }

    fun show(notice: Notice) {
        showNotice(notice.type, notice.text, notice.actionLabel, notice.onAction)
    }
}
