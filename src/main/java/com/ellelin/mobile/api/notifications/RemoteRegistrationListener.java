/*
 * Receives the push token, or the error and message on failure.
 */
package com.ellelin.mobile.api.notifications;

public interface RemoteRegistrationListener {
    void onSuccess(String token);

    void onFail(NotificationsError error, String message);
}
