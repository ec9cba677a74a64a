/*
 * Callback taking whether the player is currently signed in to game services.
 */
package com.ellelin.mobile.api.social;

public interface IsSignedInListener {
    void isSignedIn(boolean isSignedIn);
}
