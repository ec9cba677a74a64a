/*
 * Immutable carrier for the AppsFlyer SDK version text that AppsFlyerProtocol.getPluginInfo
 * returns.
 */
package com.ellelin.mobile.api.appsflyer;

public final class AppsFlyerPluginInfo {
    private final String sdkVersion;

    public AppsFlyerPluginInfo(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
