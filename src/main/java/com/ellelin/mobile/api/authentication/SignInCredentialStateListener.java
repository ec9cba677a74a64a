/*
 * Receives a CredentialState on success, or an error message with an AuthError.
 */
package com.ellelin.mobile.api.authentication;

public interface SignInCredentialStateListener {
    void onSuccess(CredentialState state);

    void onFail(String errorMessage, AuthError error);
}
