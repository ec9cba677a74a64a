/*
 * Stand-in for the Facebook Android SDK's LoginManager. There is no Facebook app or server: a login
 * signs in the stand-in's account at once (new token, valid 60 days) and makes its profile
 * current; before the SDK is initialised it fails as the real one does.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static final String ACCOUNT_ID = "100000000000001";

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> loginCallback) {
        callback = loginCallback;
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        if (!FacebookSdk.isInitialized()) {
            callback.onError(new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first."));
            return;
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), ACCOUNT_ID,
                System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60));
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(ACCOUNT_ID, "Stand-in", "User"));
        callback.onSuccess(new LoginResult(token));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
