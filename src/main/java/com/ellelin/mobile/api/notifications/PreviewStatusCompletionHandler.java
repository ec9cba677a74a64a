/*
 * Receives how much of a notification the lock screen shows.
 */
package com.ellelin.mobile.api.notifications;

public interface PreviewStatusCompletionHandler {
    void handlePreviewStatus(NotificationPreviewsStatus status);
}
