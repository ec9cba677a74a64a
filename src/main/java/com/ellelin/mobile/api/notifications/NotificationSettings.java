/*
 * Answers each query at once, on the caller's thread, from the game's channel and the app-wide
 * switch. Below Android O there are no channels, so channel() is null and only the app-wide switch
 * decides.
 */
package com.ellelin.mobile.api.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Answers the settings queries from the state of the game's notification channel; Android has no
 * critical alerts.
 */
class NotificationSettings {
    private final NotificationManager notificationManager;

    NotificationSettings(Context context, NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    private NotificationChannel channel() {
        // Notification channels exist only from API 26.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? notificationManager.getNotificationChannel(AndroidNotification.CHANNEL_ID) : null;
    }

    private NotificationStatus status(boolean on) {
        // ENABLED needs both the channel's own condition and notifications being on for the whole
        // app.
        return on && notificationManager.areNotificationsEnabled() ? NotificationStatus.ENABLED : NotificationStatus.DISABLED;
    }

    void getNotificationPreviewsSetting(PreviewStatusCompletionHandler completionHandler) {
        NotificationChannel channel = channel();
        // With no channel, visibility counts as public, which gives ALWAYS.
        int visibility = channel != null ? channel.getLockscreenVisibility() : Notification.VISIBILITY_PUBLIC;
        completionHandler.handlePreviewStatus(visibility == Notification.VISIBILITY_SECRET ? NotificationPreviewsStatus.NEVER
                : visibility == Notification.VISIBILITY_PRIVATE ? NotificationPreviewsStatus.WHEN_AUTHENTICATED
                : NotificationPreviewsStatus.ALWAYS);
    }

    void getNotificationSoundSetting(SettingCompletionHandler completionHandler) {
        NotificationChannel channel = channel();
        // && binds tighter than ||: with a channel, sound counts only at DEFAULT importance or
        // above and with a sound set.
        completionHandler.handleSettingStatus(status(channel == null
                || channel.getImportance() >= NotificationManager.IMPORTANCE_DEFAULT && channel.getSound() != null));
    }

    void getNotificationBadgeSetting(SettingCompletionHandler completionHandler) {
        NotificationChannel channel = channel();
        completionHandler.handleSettingStatus(status(channel == null || channel.canShowBadge()));
    }

    void getNotificationAlertSetting(SettingCompletionHandler completionHandler) {
        NotificationChannel channel = channel();
        // IMPORTANCE_NONE means the user blocked the channel.
        completionHandler.handleSettingStatus(status(channel == null || channel.getImportance() > NotificationManager.IMPORTANCE_NONE));
    }

    void getNotificationCriticalAlertSetting(SettingCompletionHandler completionHandler) {
        completionHandler.handleSettingStatus(NotificationStatus.NOT_SUPPORTED);
    }

    void getNotificationAuthorizationStatus(AuthorizationStatusCompletionHandler completionHandler) {
        // Never NOT_DETERMINED here: only the app-wide switch is read.
        completionHandler.handleAuthorizationStatus(notificationManager.areNotificationsEnabled()
                ? AuthorizationStatus.AUTHORIZED : AuthorizationStatus.DENIED);
    }
}
