/* Stand-in for the AppsFlyer Android SDK's ShareInviteHelper. */
package com.appsflyer.share;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

public class ShareInviteHelper {
    public static LinkGenerator generateInviteUrl(Context context) {
        LinkGenerator generator = new LinkGenerator("af_app_invites");
        generator.addParameter("af_referrer_uid", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        return generator;
    }
}
