/*
 * Holds the SDK version string that getPluginInfo hands out, fixed at construction.
 */
package com.ellelin.mobile.api.facebook;

public final class FacebookPluginInfo {
    private final String sdkVersion;

    public FacebookPluginInfo(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
