/*
 * Stand-in for the Facebook Android SDK's AppEventsLogger. It has no server: each app event it
 * would send is written to the log under the tag "FacebookSDK" with the data processing options,
 * whether the advertiser id goes along, and the hashed advanced-matching user data. User data is
 * normalised (trimmed, lower case) and SHA-256 hashed as the real one does.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {
    private static final String[] USER_DATA_KEYS = {"em", "fn", "ln", "ph", "db", "ge", "ct", "st", "zp", "country"};
    private static final Map<String, String> userData = new TreeMap<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        if (!FacebookSdk.isInitialized()) {
            android.util.Log.e("FacebookSDK", "The SDK has not been initialized: event " + eventName + " not sent");
            return;
        }
        Map<String, Object> values = new TreeMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                values.put(key, parameters.get(key));
            }
        }
        android.util.Log.i("FacebookSDK", "app event " + eventName + " " + values
                + " | dpo=" + FacebookSdk.getDataProcessingOptions()
                + " advertiserId=" + FacebookSdk.getAdvertiserIDCollectionEnabled() + " ud=" + getUserData());
    }

    public static synchronized void setUserData(String email, String firstName, String lastName, String phone,
                                                String dateOfBirth, String gender, String city, String state,
                                                String zip, String country) {
        String[] values = {email, firstName, lastName, phone, dateOfBirth, gender, city, state, zip, country};
        for (int i = 0; i < values.length; i++) {
            String value = values[i] == null ? "" : values[i].trim().toLowerCase();
            if (value.isEmpty()) {
                userData.remove(USER_DATA_KEYS[i]);
            } else {
                userData.put(USER_DATA_KEYS[i], sha256(value));
            }
        }
    }

    public static synchronized String getUserData() {
        return new JSONObject(userData).toString();
    }

    public static synchronized void clearUserData() {
        userData.clear();
    }

    private static String sha256(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
