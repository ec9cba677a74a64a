/* Stand-in for the AppsFlyer Android SDK's DeepLink: the click event of a resolved link. */
package com.appsflyer.deeplink;

import org.json.JSONObject;

public class DeepLink {
    private final JSONObject clickEvent;

    public DeepLink(JSONObject clickEvent) {
        this.clickEvent = clickEvent;
    }

    public JSONObject getClickEvent() {
        return clickEvent;
    }

    public String getStringValue(String key) {
        return clickEvent.isNull(key) ? null : clickEvent.optString(key);
    }

    public String getDeepLinkValue() {
        return getStringValue("deep_link_value");
    }

    public String getMatchType() {
        return getStringValue("match_type");
    }

    public String getMediaSource() {
        return getStringValue("media_source");
    }

    public String getCampaign() {
        return getStringValue("campaign");
    }

    public String getCampaignId() {
        return getStringValue("campaign_id");
    }

    public String getAfSub1() {
        return getStringValue("af_sub1");
    }

    public String getAfSub2() {
        return getStringValue("af_sub2");
    }

    public String getAfSub3() {
        return getStringValue("af_sub3");
    }

    public String getAfSub4() {
        return getStringValue("af_sub4");
    }

    public String getAfSub5() {
        return getStringValue("af_sub5");
    }

    public Boolean isDeferred() {
        return clickEvent.has("is_deferred") ? clickEvent.optBoolean("is_deferred") : null;
    }
}
