/*
 * Stand-in for Firebase Analytics, which no registry here serves. It has no server: each event it would
 * upload is written to the log under the tag "FA" with the user id and consent it goes with. The
 * app-instance id is made once and kept in the app's preferences until resetAnalyticsData; it is
 * null while analytics storage is denied. Nothing is logged while collection is disabled. There is
 * one instance for each application (process).
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.EnumMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class FirebaseAnalytics {
    public enum ConsentType {
        AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION
    }

    public enum ConsentStatus {
        GRANTED, DENIED
    }

    private static FirebaseAnalytics instance;

    private final Context application;
    private final SharedPreferences store;
    private final Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);
    private boolean collectionEnabled = true;
    private String userId;

    private FirebaseAnalytics(Context context) {
        application = context;
        store = context.getSharedPreferences("firebase-analytics", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        FirebaseApp.getInstance();
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        Map<String, Object> values = new TreeMap<>();
        for (String key : params == null ? new java.util.HashSet<String>() : params.keySet()) {
            values.put(key, params.get(key));
        }
        android.util.Log.i("FA", "Logging event: name=" + name + ", params=" + values + ", userId=" + userId + ", consent=" + consent);
    }

    public synchronized Task<String> getAppInstanceId() {
        String id = null;
        if (consent.get(ConsentType.ANALYTICS_STORAGE) != ConsentStatus.DENIED) {
            id = store.getString("app_instance_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                store.edit().putString("app_instance_id", id).apply();
            }
        }
        return Tasks.forResult(id);
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized void resetAnalyticsData() {
        userId = null;
        store.edit().remove("app_instance_id").apply();
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consent.putAll(consentSettings);
    }
}
