/*
 * Callback told when the sign-in state changes, with user info, or told of a failure.
 */
package com.ellelin.mobile.api.social;

public interface SignInStatusListener {
    void onChanged(boolean isSignedIn, UserInfo userInfo);

    void onFail(GameServiceError error, String message);
}
