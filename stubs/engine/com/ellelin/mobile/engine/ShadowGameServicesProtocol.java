/*
 * Under Robolectric, each static callback of AndroidGameServicesProtocol shadowed here is replaced
 * by a body that only hands Engine.record the method's own name, then the handler, the callback
 * context and any further arguments in declaration order; nothing is returned to the caller.
 */
package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.social.AndroidGameServicesProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of AndroidGameServicesProtocol's native callbacks. */
@Implements(AndroidGameServicesProtocol.class)
public class ShadowGameServicesProtocol {

    @Implementation
    protected static void IsSignedInListener_isSignedIn(long handler, long callbackContext, boolean isSignedIn) {
        Engine.record("IsSignedInListener_isSignedIn", handler, callbackContext, isSignedIn);
    }

    @Implementation
    protected static void SignInStatusListener_onFail(long handler, long callbackContext, byte[] error, String message) {
        Engine.record("SignInStatusListener_onFail", handler, callbackContext, error, message);
    }

    @Implementation
    protected static void SignInStatusListener_onChanged(long handler, long callbackContext, boolean isSignedIn, byte[] userInfo) {
        Engine.record("SignInStatusListener_onChanged", handler, callbackContext, isSignedIn, userInfo);
    }

    @Implementation
    protected static void GameServicesListener_onSuccess(long handler, long callbackContext) {
        Engine.record("GameServicesListener_onSuccess", handler, callbackContext);
    }

    @Implementation
    protected static void GameServicesListener_onFail(long handler, long callbackContext, byte[] error, String message) {
        Engine.record("GameServicesListener_onFail", handler, callbackContext, error, message);
    }

    @Implementation
    protected static void UserInfoListener_onFailure(long handler, long callbackContext, byte[] error, String message) {
        Engine.record("UserInfoListener_onFailure", handler, callbackContext, error, message);
    }

    @Implementation
    protected static void UserInfoListener_onSuccess(long handler, long callbackContext, byte[] userInfo) {
        Engine.record("UserInfoListener_onSuccess", handler, callbackContext, userInfo);
    }

    @Implementation
    protected static void AchievementProgressCallback_onError(long handler, long callbackContext, byte[] error, String message) {
        Engine.record("AchievementProgressCallback_onError", handler, callbackContext, error, message);
    }

    @Implementation
    protected static void AchievementProgressCallback_onAchievementPercentProgress(long handler, long callbackContext, int percent) {
        Engine.record("AchievementProgressCallback_onAchievementPercentProgress", handler, callbackContext, percent);
    }

    @Implementation
    protected static void LeaderboardProgressCallback_onProgressReceiveError(long handler, long callbackContext, byte[] error, String message) {
        Engine.record("LeaderboardProgressCallback_onProgressReceiveError", handler, callbackContext, error, message);
    }

    @Implementation
    protected static void LeaderboardProgressCallback_onProgressReceiveSuccess(long handler, long callbackContext, int progress) {
        Engine.record("LeaderboardProgressCallback_onProgressReceiveSuccess", handler, callbackContext, progress);
    }
}
