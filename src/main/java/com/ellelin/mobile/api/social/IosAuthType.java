/*
 * How game services sign in on iOS; arrives from native code as its ordinal and is ignored on
 * Android.
 */
package com.ellelin.mobile.api.social;

public enum IosAuthType {
    GAME_CENTER,
    SIGN_IN_WITH_APPLE
}
