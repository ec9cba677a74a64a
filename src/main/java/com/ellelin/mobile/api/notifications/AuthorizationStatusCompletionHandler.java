/*
 * Receives whether the game's notifications are allowed at all.
 */
package com.ellelin.mobile.api.notifications;

public interface AuthorizationStatusCompletionHandler {
    void handleAuthorizationStatus(AuthorizationStatus status);
}
