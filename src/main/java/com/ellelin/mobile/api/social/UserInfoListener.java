/*
 * Callback for a user info request: the UserInfo, or an error and its message.
 */
package com.ellelin.mobile.api.social;

public interface UserInfoListener {
    void onSuccess(UserInfo userInfo);

    void onFailure(GameServiceError error, String message);
}
