/*
 * Callback receiving which button, or a cancel, closed the dialog.
 */
package com.ellelin.mobile.api.system.dialog;

public interface DialogResultListener {
    void onDialogFinished(DialogResult result);
}
