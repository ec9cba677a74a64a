package com.ellelin.mobile.api.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken by a local notification's alarm; shows the notification unless the game muted it.
 */
public class NotificationReceiver extends BroadcastReceiver {
    static volatile boolean muted;

    @Override
    public void onReceive(Context context, Intent intent) {
        AndroidNotification notification = NotificationsStorage.getInstance(context)
                .getNotification(intent.getIntExtra(AndroidNotification.EXTRA_ID, -1));
        if (notification != null && !muted) {
            notification.show(context);
        }
    }
}
