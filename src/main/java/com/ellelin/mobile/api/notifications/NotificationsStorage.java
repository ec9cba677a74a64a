/*
 * Each notification is stored as JSON under its decimal id in the private "local-notifications"
 * preferences file. Every method is synchronized on the single instance, and commit writes to disk
 * before returning, so the receiver reads what was just saved.
 */
package com.ellelin.mobile.api.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The scheduled local notifications, kept in the application's preferences so that they outlive
 * the process. One per application; safe to use from any thread.
 */
final class NotificationsStorage {
    /**
     * Guarded by the class lock that getInstance holds.
     */
    private static NotificationsStorage instance;

    private final Context application;
    private final SharedPreferences preferences;

    private NotificationsStorage(Context application) {
        this.application = application;
        preferences = application.getSharedPreferences("local-notifications", Context.MODE_PRIVATE);
    }

    static synchronized NotificationsStorage getInstance(Context context) {
        // Rebuilt when a different application context is passed in.
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new NotificationsStorage(context.getApplicationContext());
        }
        return instance;
    }

    synchronized void saveNotification(AndroidNotification notification, int id) {
        // Keyed by the id argument, not by the notification's own id.
        preferences.edit().putString(String.valueOf(id), notification.toJson()).commit();
    }

    synchronized AndroidNotification getNotification(int id) {
        String json = preferences.getString(String.valueOf(id), null);
        // Null for an unknown id, such as the -1 the receiver gets when the extra is missing.
        return json != null ? AndroidNotification.fromJson(json) : null;
    }

    synchronized AndroidNotification removeNotification(int id) {
        // Read first so that the caller gets back what was removed, or null.
        AndroidNotification notification = getNotification(id);
        preferences.edit().remove(String.valueOf(id)).commit();
        return notification;
    }

    synchronized List<AndroidNotification> getAllNotifications() {
        List<AndroidNotification> notifications = new ArrayList<>();
        // Every entry in this file is taken to be a notification's JSON string.
        for (Object json : preferences.getAll().values()) {
            notifications.add(AndroidNotification.fromJson((String) json));
        }
        return notifications;
    }

    synchronized void removeAllNotifications() {
        // Deletes the stored entries only; alarms already set stay set.
        preferences.edit().clear().commit();
    }

    synchronized int[] getNotificationsIds() {
        // Parsed as numbers, then sorted: keys "10" and "2" give [2, 10], not the string order.
        int[] ids = preferences.getAll().keySet().stream().mapToInt(Integer::parseInt).toArray();
        Arrays.sort(ids);
        return ids;
    }
}
