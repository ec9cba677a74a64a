/*
 * Receives a local notification's user info as string keys and values.
 */
package com.ellelin.mobile.api.notifications;

import java.util.Map;

public interface NotificationUserInfoListener {
    void onSuccess(Map<String, String> userInfo);
}
