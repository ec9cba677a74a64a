/*
 * Implements AuthenticationProtocol for Google sign-in only, passing each request to a
 * GooglePlayServicesHelper built from the given activity. Requests for any other
 * AuthenticationTypes are answered at once, with false or with a PLATFORM_NOT_SUPPORT_OPERATION
 * failure.
 */
package com.ellelin.mobile.api.authentication;

import com.ellelin.mobile.android.BaseActivity;

import java.util.LinkedList;
import java.util.List;

public final class GoogleAuthenticationApi implements AuthenticationProtocol {
    private final GooglePlayServicesHelper helper;

    public GoogleAuthenticationApi(BaseActivity baseActivity) {
        this.helper = new GooglePlayServicesHelper(baseActivity);
    }

    @Override
    public void initialize(AuthInitializationListener onComplete) {
        onComplete.onInitialized();
    }

    @Override
    public void isSignInAvailableWith(AuthenticationTypes signInType, SignInAvailabilityListener onComplete) {
        // For GOOGLE the helper answers through the listener; any other type gets false
        // immediately.
        if (signInType == AuthenticationTypes.GOOGLE) {
            helper.checkPlayServices(false, onComplete);
        } else {
            onComplete.onComplete(false);
        }
    }

    @Override
    public List<AuthenticationTypes> getAvailableAuthentications() {
        // Calls the same helper check with a null listener and uses its boolean return, so the
        // result is either empty or holds only GOOGLE.
        List<AuthenticationTypes> authenticationTypes = new LinkedList<>();
        if (helper.checkPlayServices(false, null)) {
            authenticationTypes.add(AuthenticationTypes.GOOGLE);
        }
        return authenticationTypes;
    }

    @Override
    public void signInWith(AuthenticationTypes signInType, SignInWithListener onComplete) {
        if (signInType == AuthenticationTypes.GOOGLE) {
            helper.signIn(onComplete);
        } else {
            // Every non-Google type fails the same way, here and in the methods below, without
            // reaching the helper.
            onComplete.onFail("Not supported", AuthError.PLATFORM_NOT_SUPPORT_OPERATION);
        }
    }

    @Override
    public void revokeAccountAccess(AuthenticationTypes signInType, OperationListener onComplete) {
        if (signInType == AuthenticationTypes.GOOGLE) {
            helper.revokeAccountAccess(onComplete);
        } else {
            onComplete.onFail("Not supported", AuthError.PLATFORM_NOT_SUPPORT_OPERATION);
        }
    }

    @Override
    public void signOutFrom(AuthenticationTypes signInType, OperationListener onComplete) {
        if (signInType == AuthenticationTypes.GOOGLE) {
            helper.signOut(onComplete);
        } else {
            onComplete.onFail("Not supported", AuthError.PLATFORM_NOT_SUPPORT_OPERATION);
        }
    }

    @Override
    public void getUserInfo(AuthenticationTypes signInType, SignInWithListener onComplete) {
        if (signInType == AuthenticationTypes.GOOGLE) {
            // User info is reported through SignInWithListener, the same listener type that
            // sign-in uses.
            helper.getUserInfo(onComplete);
        } else {
            onComplete.onFail("Not supported", AuthError.PLATFORM_NOT_SUPPORT_OPERATION);
        }
    }

    @Override
    public void getSignInCredentialState(AuthenticationTypes signInType, SignInCredentialStateListener onComplete) {
        if (signInType == AuthenticationTypes.GOOGLE) {
            helper.getSignInCredentialState(onComplete);
        } else {
            onComplete.onFail("Not supported", AuthError.PLATFORM_NOT_SUPPORT_OPERATION);
        }
    }
}
