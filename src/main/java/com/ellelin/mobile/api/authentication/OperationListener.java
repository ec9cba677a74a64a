/*
 * Result of an action with no payload: success, or an error message with an AuthError.
 */
package com.ellelin.mobile.api.authentication;

public interface OperationListener {
    void onSuccess();

    void onFail(String errorMessage, AuthError error);
}
