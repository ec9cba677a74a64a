package com.ellelin.mobile.api.appsflyer;

import java.util.Map;

/**
 * Told the result of resolving the link the app was opened with.
 */
public interface OneLinkListener {
    void onFetchOneLink(Map<String, String> clickEvent, String deeplinkValue, String matchType, String mediaSource, String campaign, String campaignId, String afSub1, String afSub2, String afSub3, String afSub4, String afSub5, boolean isDeferred);

    void onOneLinkError();

    void onOneLinkNotFound();
}
