/*
 * Whether notification permission was granted, denied or not yet asked.
 */
package com.ellelin.mobile.api.notifications;

public enum NotificationsPermissionState {
    NOT_DETERMINED,
    GRANTED,
    DENIED
}
