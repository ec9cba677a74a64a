/*
 * Declares the AppsFlyer calls one handle can make. These cover registering listeners for
 * conversion data and resolved links, making invite links, emitting events, setup and the customer
 * id, consent and data-collection switches, and starting or stopping tracking.
 */
package com.ellelin.mobile.api.appsflyer;

import java.util.Map;

/**
 * What AndroidAppsFlyerProtocol forwards to for one handle.
 */
public interface AppsFlyerProtocol {
    /**
     * Listeners are added and later removed by passing the same listener object.
     */
    void addConversionDataListener(ConversionDataListener listener);

    void removeConversionDataListener(ConversionDataListener listener);

    void addOneLinkListener(OneLinkListener listener);

    void removeOneLinkListener(OneLinkListener listener);

    /**
     * Each request carries its own listener, which is told the link or the error for that request
     * alone.
     */
    void generateInviteUrl(String channel, String campaign, GenerateInviteLinkListener listener);

    /**
     * Same as the two-argument overload, plus a revenue amount for the event.
     */
    void appsFlyerEmit(String eventName, Map<String, String> eventValues, double revenue);

    void appsFlyerEmit(String eventName, Map<String, String> eventValues);

    void appsFlyerInit(String apiKey, String googleDev, String iosAppId);

    void appsFlyerSetCustomerId(String userId);

    void appsFlyerWaitForAttUserAuthorizationWithTimeoutInterval(int timeoutInterval);

    String getAppsFlyerUID();

    void setCollectAndroidID(boolean collect);

    void setCollectIMEI(boolean collect);

    void setConsent(boolean consentForDataUsage, boolean consentForAdsPersonalization, boolean consentForAdStorage);

    void setSharingFilterForAllPartners();

    void setLogLevel(int logLevel);

    void startTracking();

    void stopTracking();

    /**
     * Returns an AppsFlyerPluginInfo holding the SDK version string.
     */
    AppsFlyerPluginInfo getPluginInfo();
}
