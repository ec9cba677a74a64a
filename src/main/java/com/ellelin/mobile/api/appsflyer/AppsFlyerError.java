package com.ellelin.mobile.api.appsflyer;

/**
 * Crosses the bridge as its ordinal: keep the order.
 */
public enum AppsFlyerError {
    CONVERSION_DATA_FAIL
}
