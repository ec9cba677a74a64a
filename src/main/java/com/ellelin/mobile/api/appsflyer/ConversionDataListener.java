package com.ellelin.mobile.api.appsflyer;

import java.util.Map;

/**
 * Told the install's conversion data, or why it could not be had.
 */
public interface ConversionDataListener {
    void onConversionDataFail(AppsFlyerError error, String message);

    void onConversionDataSuccess(Map<String, String> conversionData);
}
