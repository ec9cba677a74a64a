/*
 * Receives the signed-in user's UserInfo, or an error message with an AuthError.
 */
package com.ellelin.mobile.api.authentication;

public interface SignInWithListener {
    void onSuccess(UserInfo userInfo);

    void onFail(String errorMessage, AuthError error);
}
