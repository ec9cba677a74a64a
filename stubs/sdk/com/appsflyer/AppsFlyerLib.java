/*
 * Stand-in for the AppsFlyer Android SDK's AppsFlyerLib, an attribution service. It has no
 * server: each request it would send (launch, event) is written to the log under the tag
 * "AppsFlyer" at INFO, API calls at DEBUG, as far as the log level lets through (NONE by default).
 * Attribution comes from the link the activity was started with: none gives an organic install and
 * NOT_FOUND, a link with a query gives non-organic conversion data and a FOUND deep link (pid and
 * c read as media_source and campaign), an opaque link fails both.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AFLogger.LogLevel logLevel = AFLogger.LogLevel.NONE;
    private String devKey;
    private String customerUserId;
    private String oneLinkId;
    private AppsFlyerConsent consent;
    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;
    private boolean collectAndroidId = true;
    private boolean collectImei = true;
    private boolean tcfDataCollection;
    private SharedPreferences stoppedIn;
    private boolean sharingFilterForAllPartners;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean enabled) {
        logLevel = enabled ? AFLogger.LogLevel.DEBUG : AFLogger.LogLevel.NONE;
    }

    public void setLogLevel(AFLogger.LogLevel level) {
        logLevel = level;
        log(AFLogger.LogLevel.DEBUG, "setLogLevel " + level);
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        log(AFLogger.LogLevel.DEBUG, "init " + key);
        return this;
    }

    /**
     * The flag only appears in the logged request here; the real SDK then reads the IAB TCF
     * consent strings from the app's default SharedPreferences.
     */
    public void enableTCFDataCollection(boolean enabled) {
        tcfDataCollection = enabled;
    }

    public void setAppInviteOneLink(String templateId) {
        oneLinkId = templateId;
    }

    /** The OneLink template that invite links are made on (set by setAppInviteOneLink). */
    public String getAppInviteOneLink() {
        return oneLinkId;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void setCollectAndroidID(boolean collect) {
        collectAndroidId = collect;
    }

    public void setCollectIMEI(boolean collect) {
        collectImei = collect;
    }

    public void setConsentData(AppsFlyerConsent consentData) {
        consent = consentData;
        log(AFLogger.LogLevel.DEBUG, "setConsentData " + consentData);
    }

    public void setSharingFilterForAllPartners() {
        sharingFilterForAllPartners = true;
    }

    /**
     * Only logs the event, where the real SDK sends it to AppsFlyer's servers. A null eventValues
     * makes the TreeMap copy throw NullPointerException, while the real SDK accepts null.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        send(context, "event " + eventName + " " + new TreeMap<>(eventValues));
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences store = store(context);
        String uid = store.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong() / 2);
            store.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /**
     * A fixed string here, where the real SDK reports its own version.
     */
    public String getSdkVersion() {
        return "6.13.0";
    }

    /**
     * Conversion data and the deep link result reach the listeners synchronously, on the caller's
     * thread, before start returns; the real SDK delivers them later, after its servers answer.
     */
    public void start(Context context) {
        if (devKey == null) {
            log(AFLogger.LogLevel.ERROR, "start: init was not called with a dev key");
            return;
        }
        if (!send(context, "launch")) {
            return;
        }
        SharedPreferences store = store(context);
        boolean firstLaunch = !store.getBoolean("launched", false);
        store.edit().putBoolean("launched", true).apply();
        Uri link = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
        DeepLinkResult result;
        if (link == null) {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            data.put("is_first_launch", firstLaunch);
            deliver(data, null);
            result = new DeepLinkResult(DeepLinkResult.Status.NOT_FOUND, null);
        } else if (!link.isHierarchical()) {
            deliver(null, "Invalid attribution link: " + link);
            result = new DeepLinkResult(DeepLinkResult.Status.ERROR, null);
        } else {
            Map<String, Object> data = new HashMap<>();
            for (String name : link.getQueryParameterNames()) {
                data.put(name.equals("pid") ? "media_source" : name.equals("c") ? "campaign" : name,
                        link.getQueryParameter(name));
            }
            data.put("link", link.toString());
            JSONObject clickEvent = new JSONObject(data);
            data.put("af_status", "Non-organic");
            data.put("is_first_launch", firstLaunch);
            deliver(data, null);
            try {
                clickEvent.put("is_deferred", false);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            result = new DeepLinkResult(DeepLinkResult.Status.FOUND, new DeepLink(clickEvent));
        }
        if (deepLinkListener != null) {
            deepLinkListener.onDeepLinking(result);
        }
    }

    /** Kept in the app's data, as the real SDK keeps it across launches. */
    public void stop(boolean stop, Context context) {
        stoppedIn = store(context);
        stoppedIn.edit().putBoolean("stopped", stop).apply();
    }

    public boolean isStopped() {
        return stoppedIn != null && stoppedIn.getBoolean("stopped", false);
    }

    private void deliver(Map<String, Object> conversionData, String error) {
        if (conversionListener == null) {
            return;
        }
        if (error == null) {
            conversionListener.onConversionDataSuccess(conversionData);
        } else {
            conversionListener.onConversionDataFail(error);
        }
    }

    /** Sends one request, unless tracking is stopped; returns whether it was sent. */
    private boolean send(Context context, String request) {
        if (store(context).getBoolean("stopped", false)) {
            log(AFLogger.LogLevel.WARNING, "stopped, not sent: " + request);
            return false;
        }
        log(AFLogger.LogLevel.INFO, request + " | devKey=" + devKey + " customerUserId=" + customerUserId
                + " consent=" + consent + " tcf=" + tcfDataCollection + " collectAndroidId=" + collectAndroidId
                + " collectImei=" + collectImei + " sharingFilter=" + (sharingFilterForAllPartners ? "all" : "none"));
        return true;
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
    }

    private void log(AFLogger.LogLevel level, String message) {
        if (level != AFLogger.LogLevel.NONE && level.ordinal() <= logLevel.ordinal()) {
            android.util.Log.println(level.priority, "AppsFlyer", message);
        }
    }
}
