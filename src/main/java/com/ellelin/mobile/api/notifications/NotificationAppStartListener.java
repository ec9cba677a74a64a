/*
 * Receives the data of the notification that opened the game.
 */
package com.ellelin.mobile.api.notifications;

public interface NotificationAppStartListener {
    void onStartFromNotification(byte[] notificationData);
}
