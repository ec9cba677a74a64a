package com.ellelin.mobile.api.appsflyer;

import com.ellelin.mobile.android.BaseActivity;

public class AndroidAppsFlyerInitializer {

    public static void init(BaseActivity activity) {
        // One instance for every handle: each instance subscribes to the SDK's deep links, and the
        // SDK keeps only the last subscriber. This must run before link().
        final AppsFlyerProtocol appsFlyerApi = new AndroidAppsFlyerApi(activity);
        AndroidAppsFlyerProtocol.initialize(() -> appsFlyerApi);
    }
}
