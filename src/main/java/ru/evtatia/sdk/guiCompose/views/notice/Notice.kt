/*
 * A notice for SnackbarNoticeController: its kind, text and optional action.
 */
package ru.evtatia.sdk.guiCompose.views.notice

data class Notice(
    val type: NoticeType,
    val text: String,
    val actionLabel: String? = null,
    val onAction: (() -> Unit)? = null
) {
    enum class NoticeType { NORMAL, ALERT }
}
