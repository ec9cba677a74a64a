/*
 * Stand-in for the Facebook Android SDK's FacebookSdk (settings and initialisation), whose
 * services (login, app events) are Facebook's servers. Initialising needs an app id and a client token,
 * as the real one does; with automatic app events on it logs the app's activation. With debug on,
 * each setting made is written to the log under the tag "FacebookSDK".
 */
package com.facebook;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

import java.util.Arrays;

public final class FacebookSdk {
    public interface InitializeCallback {
        void onInitialized();
    }

    private static Context applicationContext;
    private static String applicationId;
    private static String clientToken;
    private static boolean initialized;
    private static boolean debugEnabled;
    private static boolean autoInitEnabled = true;
    private static boolean autoLogAppEventsEnabled = true;
    private static boolean advertiserIdCollectionEnabled = true;
    private static String dataProcessingOptions = "[]";

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context, InitializeCallback callback) {
        if (applicationId == null || applicationId.isEmpty()) {
            throw new FacebookException("A valid Facebook app id must be set before initializing the sdk.");
        }
        if (clientToken == null || clientToken.isEmpty()) {
            throw new FacebookException("A valid Facebook client token must be set before initializing the sdk.");
        }
        applicationContext = context.getApplicationContext();
        if (!initialized) {
            initialized = true;
            if (autoLogAppEventsEnabled) {
                AppEventsLogger.newLogger(applicationContext).logEvent("fb_mobile_activate_app", null);
            }
        }
        if (callback != null) {
            callback.onInitialized();
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void setClientToken(String token) {
        clientToken = token;
    }

    /**
     * The flag is only stored and logged, and nothing here initialises on its own; the real SDK
     * initialises at app start when it is on.
     */
    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
        debug("setAutoInitEnabled " + enabled);
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
        debug("setAutoLogAppEventsEnabled " + enabled);
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIdCollectionEnabled = enabled;
        debug("setAdvertiserIDCollectionEnabled " + enabled);
    }

    public static boolean getAdvertiserIDCollectionEnabled() {
        return advertiserIdCollectionEnabled;
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = Arrays.toString(options) + " country=" + country + " state=" + state;
        debug("setDataProcessingOptions " + dataProcessingOptions);
    }

    /** The data processing options sent with each app event. */
    public static String getDataProcessingOptions() {
        return dataProcessingOptions;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static String getSdkVersion() {
        return "16.0.0";
    }

    private static void debug(String message) {
        if (debugEnabled) {
            android.util.Log.d("FacebookSDK", message);
        }
    }
}
