/*
 * Told that local notifications were registered, or why that failed.
 */
package com.ellelin.mobile.api.notifications;

public interface LocalRegistrationListener {
    void onSuccess();

    void onFail(NotificationsError error, String message);
}
