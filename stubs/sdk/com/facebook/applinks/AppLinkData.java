/*
 * Stand-in for the Facebook Android SDK's AppLinkData. The deferred link of an install comes from
 * Facebook's servers; here it is a setting, the system property "facebook.deferredAppLink" (none
 * when unset). The handler is told at once.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        String link = System.getProperty("facebook.deferredAppLink");
        handler.onDeferredAppLinkDataFetched(link == null ? null : new AppLinkData(Uri.parse(link)));
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
