/*
 * Passes the app's AppsFlyer calls on to the AppsFlyer SDK singleton and relays deep-link and
 * conversion callbacks to listeners the app registers. appsFlyerInit reads the dev key from
 * manifest meta-data and initialises the SDK. startTracking then starts the SDK once, and only if
 * that key was found. A deep-link result from the SDK is kept in deepLinkResult until a
 * OneLinkListener exists; whichever arrives second, the result or the listener, triggers delivery
 * and clears the result. Most SDK calls are posted to the activity's UI thread, while deep-link
 * results are handled through a RenderingThreadRunner.
 */
package com.ellelin.mobile.api.appsflyer;

import android.content.pm.PackageManager;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkResult;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class AndroidAppsFlyerApi implements AppsFlyerProtocol {
    private static final String APPSFLYER_DEV_KEY = "APPSFLYER_DEV_KEY";
    /**
     * These flags are static, so collection choices outlive any one instance. setCollect* update
     * them, and appsFlyerInit applies them again.
     */
    private static boolean trackIMEI = true;
    private static boolean trackAndroidID = true;
    /**
     * Cached AppsFlyer id, shared by all instances and filled on the first successful
     * getAppsFlyerUID call.
     */
    private static String appsflyerUID;

    public AndroidAppsFlyerApi(BaseActivity activity) {
        this.activity = activity;
        AppsFlyerLib.getInstance().setDebugLog(false);

        // Subscribed in the constructor, before init, so a deep link that arrives early is still
        // captured. The result is stored and handled through the rendering thread runner.
        AppsFlyerLib.getInstance().subscribeForDeepLink(result -> {
            renderingThreadRunner.run(() -> {
                AndroidLog.forClass(AndroidAppsFlyerApi.class).info("onDeepLinking: " + result.getStatus());
                deepLinkResult = result;
                handleDeepLinkResult();
            });
        });
    }

    public void addConversionDataListener(ConversionDataListener dataListener) {
        conversionDataListener = dataListener;
    }

    public void addOneLinkListener(OneLinkListener linkListener) {
        oneLinkListener = linkListener;
        // Delivers any deep-link result that arrived before a listener was set.
        handleDeepLinkResult();
    }

    public void appsFlyerEmit(String eventName, Map<String, String> eventParams) {
        // The params are copied into a new map before being logged on the UI thread.
        activity.runOnUiThread(() -> AppsFlyerLib.getInstance().logEvent(activity, eventName, new HashMap(eventParams)));
    }

    public void appsFlyerEmit(String eventName, Map<String, String> eventParams, double revenue) {
        activity.runOnUiThread(() -> {
            String actualEventName = eventName;
            Map<String, Object> eventValues = new HashMap<>();
            // A positive revenue turns the call into a purchase. For example, revenue 4.99 with
            // {"iap id": "gems", "currency": "USD"} is logged as af_purchase with af_revenue 4.99,
            // af_content_type InApp, af_content_id gems and af_currency USD. Otherwise the
            // original name is logged with an empty value map.
            if (revenue > 0) {
                eventValues.put("af_revenue", revenue);
                eventValues.put("af_content_type", "InApp");
                eventValues.put("af_content_id", eventParams.get("iap id"));
                eventValues.put("af_currency", eventParams.get("currency"));

                actualEventName = "af_purchase";
            }
            AppsFlyerLib.getInstance().logEvent(activity, actualEventName, eventValues);
        });
    }

    public void appsFlyerInit(String appId, String devKey, String urlPrefix) {
        // init is what sets devKey, so startTracking only works once this has found a key.
        init();
        AppsFlyerLib.getInstance().setAppInviteOneLink(urlPrefix);

        AndroidLog.forClass(AndroidAppsFlyerApi.class).info("trackImei: " + trackIMEI + " trackAndroidID: " + trackAndroidID);
        AndroidLog.forClass(AndroidAppsFlyerApi.class).info("devKey: " + appId + " activity: " + activity);
        // Applies the stored collection flags again on the UI thread. Both are true until they are
        // changed.
        activity.runOnUiThread(() -> {
            setCollectIMEI(trackIMEI);
            setCollectAndroidID(trackAndroidID);
        });
    }

    public void appsFlyerSetCustomerId(String customerId) {
        activity.runOnUiThread(() -> {
            Map<String, Object> params = new HashMap<>();
            // The id is set on the SDK and is also logged as a customer_id event under
            // af_customer_user_id.
            params.put("af_customer_user_id", customerId);

            AppsFlyerLib.getInstance().setCustomerUserId(customerId);
            AppsFlyerLib.getInstance().logEvent(activity, "customer_id", params);
        });
    }

    /**
     * deep_link_sub1 carries the channel. af_r is added only when a referrer name is given.
     */
    public void generateInviteUrl(String channelName, String referrerName, GenerateInviteLinkListener linkListener) {
        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(activity.getApplicationContext());
        linkGenerator.addParameter("deep_link_sub1", channelName);
        if (referrerName != null) {
            linkGenerator.addParameter("af_r", referrerName);
        }

        /*Generate link and listen for response */
        final LinkGenerator.ResponseListener responseListener =
                new LinkGenerator.ResponseListener() {
                    // Set to null after the first response, so the caller hears at most one
                    // outcome.
                    private GenerateInviteLinkListener generateInviteLinkListener = linkListener;

                    @Override
                    public void onResponse(String url) {
                        if (generateInviteLinkListener != null) {
                            generateInviteLinkListener.onInviteLinkSuccess(url);
                            generateInviteLinkListener = null;
                        }
                    }

                    @Override
                    public void onResponseError(String error) {
                        if (generateInviteLinkListener != null) {
                            linkListener.onInviteLinkError(error);
                            generateInviteLinkListener = null;
                        }
                    }
                };

        linkGenerator.generateLink(activity.getApplicationContext(), responseListener);
    }

    public String getAppsFlyerUID() {
        try {
            // The SDK is asked for the id only while the cache is null. If it throws, the error is
            // logged and the current value, possibly null, is returned.
            if (appsflyerUID == null) {
                appsflyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
            }
        } catch (Exception e) {
            AndroidLog.forClass(AndroidAppsFlyerApi.class).error("getAppsFlyerUID error: " + e);
        }
        return appsflyerUID;
    }

    public AppsFlyerPluginInfo getPluginInfo() {
        String sdkVersion = "AppsFlyer SDK: " + AppsFlyerLib.getInstance().getSdkVersion();
        return new AppsFlyerPluginInfo(sdkVersion);
    }

    public void removeConversionDataListener(ConversionDataListener dataListener) {
        conversionDataListener = null;
    }

    public void removeOneLinkListener(OneLinkListener linkListener) {
        oneLinkListener = null;
    }

    /**
     * Changes the SDK setting and keeps it in the static flag, so the next appsFlyerInit applies
     * it again.
     */
    public void setCollectAndroidID(boolean collect) {
        AppsFlyerLib.getInstance().setCollectAndroidID(collect);
        trackAndroidID = collect;
    }

    /**
     * Same pattern as setCollectAndroidID, for IMEI collection.
     */
    public void setCollectIMEI(boolean collect) {
        AppsFlyerLib.getInstance().setCollectIMEI(collect);
        trackIMEI = collect;
    }

    public void setConsent(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization, boolean hasConsentForAdStorage) {
        // The bridge sends the three consents of a user that consent applies to (GDPR).
        AppsFlyerConsent consent = new AppsFlyerConsent(true, hasConsentForDataUsage, hasConsentForAdsPersonalization, hasConsentForAdStorage);
        AppsFlyerLib.getInstance().setConsentData(consent);
    }

    public void setLogLevel(int logLevel) {
        AppsFlyerLib.getInstance().setLogLevel(convertIntToAFLogLevel(logLevel));
    }

    public void setSharingFilterForAllPartners() {
        AppsFlyerLib.getInstance().setSharingFilterForAllPartners();
    }

    public void startTracking() {
        // Needs a dev key found by init. A second call is logged and ignored, so start runs at
        // most once per instance.
        if (devKey != null) {
            if (!trackingStarted) {
                trackingStarted = true;

                activity.runOnUiThread(() -> AppsFlyerLib.getInstance().start(activity));
            } else {
                AndroidLog
                        .forClass(AndroidAppsFlyerApi.class)
                        .error("Multiple calls to AppsFlyerSDK#startTracking");
            }
        } else {
            AndroidLog
                    .forClass(AndroidAppsFlyerApi.class)
                    .error("Trying to start AppsFlyer tracking without devKey. Maybe you forgot to call AppsFlyerSDK#init first?");
        }
    }

    public void stopTracking() {
        // trackingStarted stays set, so after this stop startTracking does not start the SDK again
        // in this instance.
        AppsFlyerLib.getInstance().stop(true, activity);
        AndroidLog.forClass(AndroidAppsFlyerApi.class).error("AppsFlyer tracking stopped: " + AppsFlyerLib.getInstance().isStopped());
    }

    @Override
    public void appsFlyerWaitForAttUserAuthorizationWithTimeoutInterval(int timeoutInterval) {
        // not applicable for Android
    }

    private AFLogger.LogLevel convertIntToAFLogLevel(int level) {
        AFLogger.LogLevel afLogLevels[] = AFLogger.LogLevel.values();
        // Clamps the integer into the enum's ordinal range. For example, if LogLevel had six
        // values, -3 would map to index 0 and 9 to index 5.
        level = level < 0 ? 0 : level >= afLogLevels.length ? afLogLevels.length - 1 : level;
        return afLogLevels[level];
    }

    private String emptyStringIfNull(String value) {
        return value != null ? value : "";
    }

    private boolean falseIfNull(Boolean value) {
        return value != null ? value : false;
    }

    private void handleDeepLink(DeepLink deepLink) {
        Map<String, String> params = new HashMap<>();
        // Copies every click-event key into params, turning null values into empty strings. The
        // standard fields get the same treatment, and isDeferred defaults to false.
        Iterator<String> iterator = deepLink.getClickEvent().keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            params.put(key, emptyStringIfNull(deepLink.getStringValue(key)));
        }
        oneLinkListener.onFetchOneLink(
                params,
                emptyStringIfNull(deepLink.getDeepLinkValue()),
                emptyStringIfNull(deepLink.getMatchType()),
                emptyStringIfNull(deepLink.getMediaSource()),
                emptyStringIfNull(deepLink.getCampaign()),
                emptyStringIfNull(deepLink.getCampaignId()),
                emptyStringIfNull(deepLink.getAfSub1()),
                emptyStringIfNull(deepLink.getAfSub2()),
                emptyStringIfNull(deepLink.getAfSub3()),
                emptyStringIfNull(deepLink.getAfSub4()),
                emptyStringIfNull(deepLink.getAfSub5()),
                falseIfNull(deepLink.isDeferred())
        );
    }

    /**
     * Does nothing until both a listener and a result exist. NOT_FOUND and ERROR go to their own
     * callbacks, and any other status goes to handleDeepLink. The result is then cleared so it is
     * delivered only once.
     */
    private void handleDeepLinkResult() {
        if (oneLinkListener != null && deepLinkResult != null) {
            DeepLinkResult.Status status = deepLinkResult.getStatus();
            if (status == DeepLinkResult.Status.NOT_FOUND) {
                oneLinkListener.onOneLinkNotFound();
            } else if (status == DeepLinkResult.Status.ERROR) {
                oneLinkListener.onOneLinkError();
            } else {
                handleDeepLink(deepLinkResult.getDeepLink());
            }
            deepLinkResult = null;
        }
    }

    private void init() {
        try {
            PackageManager packageManager = activity.getPackageManager();
            // GET_META_DATA is needed for applicationInfo.metaData to hold the manifest meta-data
            // entries. A non-string value under the key reads as null, just like a missing one.
            android.content.pm.ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA
            );
            android.os.Bundle metaData = applicationInfo.metaData;
            String devKey = metaData != null ? metaData.getString(APPSFLYER_DEV_KEY) : null;

            if (devKey != null) {
                this.devKey = devKey;

                // Registers conversionListener with the SDK, so conversion callbacks arrive in the
                // field below. TCF data collection is turned on right after.
                AppsFlyerLib.getInstance().init(this.devKey, conversionListener, activity);
                AppsFlyerLib.getInstance().enableTCFDataCollection(true);
            } else {
                AndroidLog.forClass(AndroidAppsFlyerApi.class).error("Dev key not found in the manifest meta-data");
            }

        } catch (PackageManager.NameNotFoundException e) {
            // The error is only logged. devKey stays null, so startTracking will refuse to start.
            AndroidLog.forClass(AndroidAppsFlyerApi.class).error(e.getMessage());
        }
    }

    /**
     * Listener slots set by the add methods and cleared by the remove methods. deepLinkResult
     * holds a result that has not yet been delivered.
     */
    private OneLinkListener oneLinkListener = null;
    private ConversionDataListener conversionDataListener = null;
    private DeepLinkResult deepLinkResult = null;

    private final RenderingThreadRunner renderingThreadRunner = new RenderingThreadRunner();

    private final AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onAppOpenAttribution(Map<String, String> conversionData) {
        }

        @Override
        public void onAttributionFailure(String error) {
        }

        // Turns each value into its toString, or "" for null; for example, {is_first_launch=true}
        // becomes {"is_first_launch": "true"}. All pairs are logged at debug level and forwarded
        // if a listener is set. Data that arrives with no listener is dropped, not kept.
        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
            Map<String, String> params = new HashMap<>();

            StringBuilder logBuilder = new StringBuilder("Conversion Info: ");
            for (String key : conversionData.keySet()) {
                logBuilder.append("\n")
                        .append(key)
                        .append(" : ")
                        .append(conversionData.get(key));
                params.put(key, conversionData.get(key) != null ? conversionData.get(key).toString() : "");
            }
            AndroidLog.forClass(AndroidAppsFlyerApi.class).debug(logBuilder.toString());

            if (conversionDataListener != null) {
                conversionDataListener.onConversionDataSuccess(params);
            }
        }

        @Override
        public void onConversionDataFail(String error) {
            if (conversionDataListener != null) {
                conversionDataListener.onConversionDataFail(AppsFlyerError.CONVERSION_DATA_FAIL, error);
            }
        }
    };

    /**
     * Set once by startTracking and never reset.
     */
    private boolean trackingStarted;
    /**
     * Null until init finds a key in the manifest. startTracking checks it before starting.
     */
    private String devKey;
    private final BaseActivity activity;
}
