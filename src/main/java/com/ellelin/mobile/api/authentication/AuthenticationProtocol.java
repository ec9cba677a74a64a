/*
 * One sign-in backend, one instance per handle of AndroidAuthenticationProtocol. Every call but
 * getAvailableAuthentications answers through its listener.
 */
package com.ellelin.mobile.api.authentication;

import java.util.List;

public interface AuthenticationProtocol {
    /**
     * The listener's single method carries no result or error.
     */
    void initialize(AuthInitializationListener onComplete);

    /**
     * The answer arrives as one boolean through SignInAvailabilityListener.
     */
    void isSignInAvailableWith(AuthenticationTypes signInType, SignInAvailabilityListener onComplete);

    List<AuthenticationTypes> getAvailableAuthentications();

    void signInWith(AuthenticationTypes signInType, SignInWithListener onComplete);

    /**
     * Revoke and sign-out share OperationListener, which passes nothing on success.
     */
    void revokeAccountAccess(AuthenticationTypes signInType, OperationListener onComplete);

    void signOutFrom(AuthenticationTypes signInType, OperationListener onComplete);

    /**
     * Uses the same listener type as signInWith, so it answers with the same UserInfo shape.
     */
    void getUserInfo(AuthenticationTypes signInType, SignInWithListener onComplete);

    /**
     * Answers with a CredentialState: REVOKED, AUTHORIZED or NOT_FOUND.
     */
    void getSignInCredentialState(AuthenticationTypes signInType, SignInCredentialStateListener onComplete);
}
