/*
 * The notification calls the engine makes: registration, settings queries answered through
 * handlers, and local notifications scheduled, looked up and cancelled by id.
 */
package com.ellelin.mobile.api.notifications;

import java.util.Map;

public interface NotificationsProtocol {
    /**
     * Results come back through the listener rather than as a return value.
     */
    void registerLocalNotifications(LocalRegistrationListener listener);

    void registerRemoteNotification(RemoteRegistrationListener listener);

    void setNotificationAppStartListener(NotificationAppStartListener listener);

    void removeNotificationAppStartListener(NotificationAppStartListener listener);

    /**
     * Each settings query hands its answer to the handler passed in.
     */
    void getNotificationPreviewsSetting(PreviewStatusCompletionHandler completionHandler);

    void getNotificationSoundSetting(SettingCompletionHandler completionHandler);

    void getNotificationBadgeSetting(SettingCompletionHandler completionHandler);

    void getNotificationAlertSetting(SettingCompletionHandler completionHandler);

    void getNotificationCriticalAlertSetting(SettingCompletionHandler completionHandler);

    void getNotificationAuthorizationStatus(AuthorizationStatusCompletionHandler completionHandler);

    /** Time in seconds since the epoch. */
    void scheduleLocalNotification(int id, long time, String title, String message, String icon, ScheduleListener listener);

    /** Keys id, time, title, message and icon; the other entries are the notification's user info. */
    void scheduleLocalNotification(Map<String, String> payload, ScheduleListener listener);

    void cancelAllLocalNotifications();

    boolean cancelLocalNotification(int id);

    /**
     * These lookups take the id a notification was scheduled under.
     */
    String getLocalNotificationIcon(int id);

    String getLocalNotificationMessage(int id);

    long getLocalNotificationTime(int id);

    String getLocalNotificationTitle(int id);

    /**
     * User info comes back through the listener, unlike the other lookups.
     */
    void getLocalNotificationUserInfo(int id, NotificationUserInfoListener listener);

    int[] getLocalNotifications();

    /** While muted, notifications that come due are not shown. */
    void muteReceiver(boolean needMute);
}
