/*
 * Told that a game services call succeeded, or its error and message.
 */
package com.ellelin.mobile.api.social;

public interface GameServicesListener {
    void onSuccess();

    void onFail(GameServiceError error, String message);
}
