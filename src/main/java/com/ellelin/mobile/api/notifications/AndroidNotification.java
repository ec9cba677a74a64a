/*
 * Kept as JSON in NotificationsStorage and scheduled as an alarm that broadcasts its id to
 * NotificationReceiver, which reloads it and calls show. Call schedule after the notification is
 * saved, since the receiver finds it only by id. cancel rebuilds the same alarm PendingIntent so
 * that AlarmManager can match it, and toJson and fromJson must stay in step with each other.
 */
package com.ellelin.mobile.api.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.ellelin.mobile.android.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A local notification: an alarm wakes NotificationReceiver at its time, which shows it; tapping it
 * opens the game with the extras AbstractNotificationsApi reads.
 */
class AndroidNotification {
    /**
     * NotificationSettings looks up the channel by this same id, so both must agree.
     */
    static final String CHANNEL_ID = "NOTIFICATION_CHANNEL_ID";
    /**
     * Key of the id, both in the alarm broadcast and in the intent that opens the game.
     */
    static final String EXTRA_ID = "notification-id";

    private final int id;
    /**
     * Wall-clock milliseconds since the epoch, as stored in the JSON.
     */
    private final long timeMillis;
    private final String title;
    private final String message;
    private final String icon;
    /**
     * May be null; show sends an empty object and toJson leaves the key out.
     */
    private final Map<String, String> userInfo;

    AndroidNotification(int id, long timeMillis, String title, String message, String icon, Map<String, String> userInfo) {
        this.id = id;
        this.timeMillis = timeMillis;
        this.title = title;
        this.message = message;
        this.icon = icon;
        this.userInfo = userInfo;
    }

    void schedule(Context context) {
        // RTC_WAKEUP wakes the device at the wall-clock time, and setAndAllowWhileIdle still fires
        // in Doze, though not at an exact moment.
        alarmManager(context).setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeMillis, alarmIntent(context));
    }

    void cancel(Context context) {
        // Matches because alarmIntent gives an equal PendingIntent: same receiver and request
        // code, and extras play no part in matching.
        alarmManager(context).cancel(alarmIntent(context));
    }

    void show(Context context) {
        Intent open = new Intent(context, BaseActivity.class)
                .putExtra("notification-user-info", new JSONObject(userInfo != null ? userInfo : new HashMap<>()).toString())
                .putExtra("notification-is-local", true)
                .putExtra(EXTRA_ID, id);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getResources().getIdentifier(icon, "mipmap", context.getPackageName()))
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    private PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, NotificationReceiver.class).putExtra(EXTRA_ID, id);
        // The same request code and flags as in show, so that rescheduling an id replaces its
        // alarm rather than adding one.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    String getIcon() {
        return icon;
    }

    String getMessage() {
        return message;
    }

    /** In seconds, as the engine gave it. */
    long getTime() {
        // Integer division drops the milliseconds: 1500999 becomes 1500.
        return timeMillis / 1000;
    }

    String getTitle() {
        return title;
    }

    Map<String, String> getUserInfo() {
        return userInfo;
    }

    String toJson() {
        try {
            return new JSONObject().put("id", id).put("time", timeMillis).put("title", title).put("message", message)
                    .put("icon", icon).put("userInfo", userInfo != null ? new JSONObject(userInfo) : null).toString();
        } catch (JSONException e) {
            // Only an invalid value such as a non-finite number can fail here, so the error is
            // made unchecked.
            throw new IllegalStateException(e);
        }
    }

    static AndroidNotification fromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            Map<String, String> userInfo = null;
            JSONObject info = json.optJSONObject("userInfo");
            if (info != null) {
                userInfo = new HashMap<>();
                for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    userInfo.put(key, info.getString(key));
                }
            }
            // A missing id or time throws; absent text fields come back as null.
            return new AndroidNotification(json.getInt("id"), json.getLong("time"), json.optString("title", null),
                    json.optString("message", null), json.optString("icon", null), userInfo);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
