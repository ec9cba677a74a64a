/*
 * Receives whether one setting is enabled, disabled or unsupported.
 */
package com.ellelin.mobile.api.notifications;

public interface SettingCompletionHandler {
    void handleSettingStatus(NotificationStatus status);
}
