/*
 * Receives one flag telling whether a sign-in type can be used.
 */
package com.ellelin.mobile.api.authentication;

public interface SignInAvailabilityListener {
    void onComplete(boolean isAvailable);
}
