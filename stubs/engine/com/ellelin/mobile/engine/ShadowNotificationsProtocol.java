/*
 * Under Robolectric, each notification callback shadowed here is reduced to one Engine.record call
 * carrying its own method name, the pointer, the context pointer and the remaining arguments in
 * declaration order.
 */
package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.notifications.AndroidNotificationsProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of AndroidNotificationsProtocol's native callbacks. */
@Implements(AndroidNotificationsProtocol.class)
public class ShadowNotificationsProtocol {

    @Implementation
    protected static void AuthorizationStatusCompletionHandler_handleAuthorizationStatus(long pointer, long ctxPointer, byte[] statusBytes) {
        Engine.record("AuthorizationStatusCompletionHandler_handleAuthorizationStatus", pointer, ctxPointer, statusBytes);
    }

    @Implementation
    protected static void LocalRegistrationListener_onFail(long pointer, long ctxPointer, byte[] errorBytes, String message) {
        Engine.record("LocalRegistrationListener_onFail", pointer, ctxPointer, errorBytes, message);
    }

    @Implementation
    protected static void LocalRegistrationListener_onSuccess(long pointer, long ctxPointer) {
        Engine.record("LocalRegistrationListener_onSuccess", pointer, ctxPointer);
    }

    @Implementation
    protected static void PreviewStatusCompletionHandler_handlePreviewStatus(long pointer, long ctxPointer, byte[] statusBytes) {
        Engine.record("PreviewStatusCompletionHandler_handlePreviewStatus", pointer, ctxPointer, statusBytes);
    }

    @Implementation
    protected static void NotificationAppStartListener_onStartFromNotification(long pointer, long ctxPointer, byte[] notificationData) {
        Engine.record("NotificationAppStartListener_onStartFromNotification", pointer, ctxPointer, notificationData);
    }

    @Implementation
    protected static void NotificationUserInfoListener_onSuccess(long pointer, long ctxPointer, byte[] userInfoBytes) {
        Engine.record("NotificationUserInfoListener_onSuccess", pointer, ctxPointer, userInfoBytes);
    }

    @Implementation
    protected static void RemoteRegistrationListener_onFail(long pointer, long ctxPointer, byte[] errorBytes, String message) {
        Engine.record("RemoteRegistrationListener_onFail", pointer, ctxPointer, errorBytes, message);
    }

    @Implementation
    protected static void RemoteRegistrationListener_onSuccess(long pointer, long ctxPointer, String token) {
        Engine.record("RemoteRegistrationListener_onSuccess", pointer, ctxPointer, token);
    }

    @Implementation
    protected static void SettingCompletionHandler_handleSettingStatus(long pointer, long ctxPointer, byte[] statusBytes) {
        Engine.record("SettingCompletionHandler_handleSettingStatus", pointer, ctxPointer, statusBytes);
    }

    @Implementation
    protected static void ScheduleListener_onFail(long pointer, long ctxPointer, byte[] errorBytes, String message) {
        Engine.record("ScheduleListener_onFail", pointer, ctxPointer, errorBytes, message);
    }

    @Implementation
    protected static void ScheduleListener_onSuccess(long pointer, long ctxPointer, int uid) {
        Engine.record("ScheduleListener_onSuccess", pointer, ctxPointer, uid);
    }
}
