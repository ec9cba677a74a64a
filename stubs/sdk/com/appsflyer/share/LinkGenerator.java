/*
 * Stand-in for the AppsFlyer Android SDK's LinkGenerator: makes the long OneLink on the template
 * set by AppsFlyerLib.setAppInviteOneLink (no link shortening, no server).
 */
package com.appsflyer.share;

import android.content.Context;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkGenerator {
    public interface ResponseListener {
        void onResponse(String url);

        void onResponseError(String error);
    }

    private final Map<String, String> parameters = new LinkedHashMap<>();

    public LinkGenerator(String mediaSource) {
        parameters.put("pid", mediaSource);
    }

    public LinkGenerator addParameter(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    /**
     * The listener is answered synchronously, before generateLink returns; the real SDK answers
     * after a server request.
     */
    public void generateLink(Context context, ResponseListener listener) {
        String template = AppsFlyerLib.getInstance().getAppInviteOneLink();
        if (template == null || template.isEmpty()) {
            listener.onResponseError("No OneLink template: call setAppInviteOneLink first");
            return;
        }
        Uri.Builder link = new Uri.Builder().scheme("https").authority("app.onelink.me").appendPath(template);
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (parameter.getValue() != null) {
                link.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
        }
        listener.onResponse(link.build().toString());
    }
}
