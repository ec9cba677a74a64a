package com.ellelin.mobile.api.notifications;

/**
 * Crosses the bridge as its ordinal: the order of the constants is part of the native contract.
 */
public enum NotificationPreviewsStatus {
    ALWAYS,
    WHEN_AUTHENTICATED,
    NEVER
}
