/*
 * Receives notification count updates, or a notification error.
 */
package com.ellelin.mobile.api.helpshift;

public interface HelpShiftNotificationHandler {
    void handleNotificationError();

    void handleNotificationCountUpdate(int count);
}
