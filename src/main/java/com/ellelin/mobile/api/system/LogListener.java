/*
 * Callback for the log mail: the log file's path, or an error message.
 */
package com.ellelin.mobile.api.system;

public interface LogListener {
    void onSuccess(String fileName);

    void onError(String error);
}
