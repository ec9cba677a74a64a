/*
 * Bridges the engine's Facebook calls to the Facebook SDK and routes SDK callbacks back to
 * listeners. The constructor wires two callbacks for the object's whole life. New activity intents
 * go to the deep-link listeners. Login results go to loginResult, which answers the one pending
 * LoginListener that login stored. Profile changes reach listeners through a ProfileTracker built
 * on the first addListener, while the token and profile getters read the SDK's current state on
 * each call. Page visits try the Facebook app first and the web page second.
 */
package com.ellelin.mobile.api.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.BaseActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * FacebookApiProtocol on the Facebook SDK. The app id and client token come from R.string. Profile
 * and deep-link listeners are kept in lists and removed by equals. The link the activity was
 * opened with, and each later one, goes to the deep-link listeners; the install's deferred link is
 * fetched once, when the first deep-link listener is added.
 */
public class AndroidFacebookApi implements FacebookApiProtocol {
    /**
     * Width and height requested from getProfilePictureUri.
     */
    private static final int PICTURE_SIZE = 256;

    private final BaseActivity activity;
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Copy-on-write lists let a listener be added or removed while a notify loop runs. remove
     * drops the first entry equal to the argument, and a listener added twice is notified twice.
     */
    private final List<ProfileListener> profileListeners = new CopyOnWriteArrayList<>();
    private final List<DeepLinkListener> deepLinkListeners = new CopyOnWriteArrayList<>();
    /**
     * Created by the first addListener and reused after that; later calls only append to the list.
     */
    private ProfileTracker profileTracker;
    /**
     * Holds one pending login at a time: a second login call replaces the stored listener before
     * the first is answered.
     */
    private LoginListener loginListener;
    /**
     * Makes the deferred-link fetch run only on the first addDeepLinkListener. Removing listeners
     * does not reset it.
     */
    private boolean deferredLinkFetched;

    public AndroidFacebookApi(BaseActivity activity) {
        this.activity = activity;
        // Every new intent is offered to each current deep-link listener; an intent without data
        // produces no call.
        activity.addNewIntentListener(intent -> {
            for (DeepLinkListener listener : deepLinkListeners) {
                fetchDeepLink(listener, intent);
            }
        });
        // All three outcomes funnel into loginResult. Success passes the token, while cancel and
        // error both pass null, so the listener sees onFail for either.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                loginResult(result.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                loginResult(null);
            }

            @Override
            public void onError(FacebookException error) {
                AndroidLog.forClass(AndroidFacebookApi.class).error("login: " + error.getMessage());
                loginResult(null);
            }
        });
    }

    @Override
    public void sdkInit() {
        // Runs the same setup with no listener; the listener is null-checked before each callback.
        sdkInit(null);
    }

    @Override
    public void sdkInit(InitListener listener) {
        try {
            // The app id and client token are set before sdkInitialize so that they are in place
            // when it runs.
            FacebookSdk.setApplicationId(activity.getString(R.string.facebook_app_id));
            FacebookSdk.setClientToken(activity.getString(R.string.facebook_client_token));
            // onSuccess comes from the SDK's completion callback, not from this method returning.
            FacebookSdk.sdkInitialize(activity.getApplicationContext(), () -> {
                if (listener != null) {
                    listener.onSuccess();
                }
            });
        } catch (FacebookException e) {
            // Only a FacebookException thrown synchronously here reaches onError, with the
            // exception's simple class name as the first argument.
            AndroidLog.forClass(AndroidFacebookApi.class).error("sdkInit: " + e.getMessage());
            if (listener != null) {
                listener.onError(e.getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    @Override
    public void setAutoInitEnabled(boolean enable) {
        FacebookSdk.setAutoInitEnabled(enable);
    }

    @Override
    public void setAutoLogAppEventsEnabled(boolean enable) {
        FacebookSdk.setAutoLogAppEventsEnabled(enable);
    }

    @Override
    public void setAdvertiserIdCollectionEnabled(boolean enable) {
        FacebookSdk.setAdvertiserIDCollectionEnabled(enable);
    }

    @Override
    public void setAdvertiserTrackingEnabled(boolean enable) {
        // App tracking transparency is iOS only.
    }

    @Override
    public void setDataProcessingOptions(String[] modes, int country, int state) {
        FacebookSdk.setDataProcessingOptions(modes, country, state);
    }

    @Override
    public void enableDebugLogging() {
        FacebookSdk.setIsDebugEnabled(true);
    }

    @Override
    public void emitStatisticsEvent(String name, Map<String, String> params) {
        // Null params log the event with an empty bundle; every value is put as a string.
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                bundle.putString(param.getKey(), param.getValue());
            }
        }
        AppEventsLogger.newLogger(activity).logEvent(name, bundle);
    }

    @Override
    public void setUserData(String email, String firstName, String lastName, String phone, String dateOfBirth, String gender, String city, String state, String zip, String country) {
        AppEventsLogger.setUserData(email, firstName, lastName, phone, dateOfBirth, gender, city, state, zip, country);
    }

    @Override
    public String getUserData() {
        return AppEventsLogger.getUserData();
    }

    @Override
    public void clearUserData() {
        AppEventsLogger.clearUserData();
    }

    @Override
    public void login(LoginListener listener) {
        // The listener is stored before the login is posted to the UI thread, so even a quick
        // result finds it.
        loginListener = listener;
        activity.runOnUiThread(() -> LoginManager.getInstance().logIn(activity, Collections.singletonList("public_profile")));
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public boolean isLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // An expired token counts as logged out, yet getAccessToken still returns its text.
        return token != null && !token.isExpired();
    }

    @Override
    public String getAccessToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Returns an empty string, not null, without a token; the profile getters below use the
        // same fallback.
        return token != null ? token.getToken() : "";
    }

    @Override
    public String getId() {
        Profile profile = Profile.getCurrentProfile();
        return profile != null ? profile.getId() : "";
    }

    @Override
    public String getFirstName() {
        Profile profile = Profile.getCurrentProfile();
        return profile != null ? profile.getFirstName() : "";
    }

    @Override
    public String getLastName() {
        Profile profile = Profile.getCurrentProfile();
        return profile != null ? profile.getLastName() : "";
    }

    /** The picture's image bytes (PNG or JPEG as served), or null without a profile or on error. */
    @Override
    public byte[] getProfilePicture() {
        Profile profile = Profile.getCurrentProfile();
        if (profile == null) {
            return null;
        }
        // A blocking network read on the calling thread; try-with-resources closes the stream.
        try (InputStream in = new URL(profile.getProfilePictureUri(PICTURE_SIZE, PICTURE_SIZE).toString()).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read with a nonempty buffer returns at least one byte or -1, so the > 0 test stops
            // only at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            AndroidLog.forClass(AndroidFacebookApi.class).error("getProfilePicture: " + e);
            return null;
        }
    }

    @Override
    public synchronized void addListener(ProfileListener listener) {
        profileListeners.add(listener);
        if (profileTracker == null) {
            // Each change calls onChanged on every listener, without passing the old or the
            // current profile.
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    for (ProfileListener profileListener : profileListeners) {
                        profileListener.onChanged();
                    }
                }
            };
        }
    }

    @Override
    public void removeListener(ProfileListener listener) {
        profileListeners.remove(listener);
    }

    @Override
    public void addDeepLinkListener(DeepLinkListener listener) {
        deepLinkListeners.add(listener);
        // Only the new listener gets the activity's launch link now; the existing ones are not
        // told again.
        fetchDeepLink(listener, activity.getIntent());
        if (!deferredLinkFetched) {
            deferredLinkFetched = true;
            // Fetched once per instance. The result reaches whichever listeners are registered
            // when it arrives, so a listener added later never gets the deferred link.
            AppLinkData.fetchDeferredAppLinkData(activity, appLinkData -> {
                // A null result or a null target URI produces no call.
                Uri link = appLinkData != null ? appLinkData.getTargetUri() : null;
                if (link != null) {
                    for (DeepLinkListener deepLinkListener : deepLinkListeners) {
                        deepLinkListener.onFetchDeferredDeepLink(link.getScheme(), link.getHost(), link.getPath(), query(link));
                    }
                }
            });
        }
    }

    @Override
    public void removeDeepLinkListener(DeepLinkListener listener) {
        deepLinkListeners.remove(listener);
    }

    /** Opens the page with pageId in the Facebook app, or the page pageName on the web where the app is missing. */
    @Override
    public boolean canVisitFacebook(String pageId, String pageName) {
        // True when either the app intent or the web intent resolves; nothing is started.
        return visitIntent(pageId, pageName) != null;
    }

    @Override
    public void visitFacebook(String pageId, String pageName) {
        Intent intent = visitIntent(pageId, pageName);
        // Does nothing when neither intent resolves.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    @Override
    public FacebookPluginInfo getPluginInfo() {
        // The SDK version is returned behind a text label.
        return new FacebookPluginInfo("Facebook SDK: " + FacebookSdk.getSdkVersion());
    }

    private Intent visitIntent(String pageId, String pageName) {
        // The app link is built from pageId and the web fallback from pageName, so both should be
        // given.
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
        if (app.resolveActivity(activity.getPackageManager()) != null) {
            return app;
        }
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + pageName));
        return web.resolveActivity(activity.getPackageManager()) != null ? web : null;
    }

    private void loginResult(String token) {
        // The listener is taken and cleared before it is answered. Each login is therefore
        // answered at most once, and a result with no pending login is dropped.
        LoginListener listener = loginListener;
        loginListener = null;
        if (listener == null) {
            return;
        }
        if (token != null) {
            listener.onSuccess(token);
        } else {
            listener.onFail();
        }
    }

    private static void fetchDeepLink(DeepLinkListener listener, Intent intent) {
        // A null intent, or an intent without data, is skipped.
        Uri link = intent != null ? intent.getData() : null;
        if (link != null) {
            listener.onFetchDeepLink(link.getScheme(), link.getHost(), link.getPath(), query(link));
        }
    }

    private static Map<String, String> query(Uri link) {
        Map<String, String> params = new LinkedHashMap<>();
        // getQueryParameterNames throws on an opaque URI, so such links give an empty map.
        // LinkedHashMap keeps the parameters in their order in the link.
        if (link.isHierarchical()) {
            for (String name : link.getQueryParameterNames()) {
                // For a name that repeats, getQueryParameter returns its first value, so the later
                // values are dropped.
                params.put(name, link.getQueryParameter(name));
            }
        }
        return params;
    }
}
