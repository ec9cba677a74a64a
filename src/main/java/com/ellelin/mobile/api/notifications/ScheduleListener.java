/*
 * Receives a uid once scheduling succeeds, or the error and message.
 */
package com.ellelin.mobile.api.notifications;

public interface ScheduleListener {
    void onSuccess(int uid);

    void onFail(NotificationsError error, String message);
}
