package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.appsflyer.AndroidAppsFlyerProtocol;
import com.ellelin.mobile.api.facebook.AndroidFacebookApiProtocol;
import com.ellelin.mobile.api.firebase.AndroidFirebaseAnalyticsProtocol;

import java.io.DataInputStream;
import java.io.IOException;

/** The engine's use of the AppsFlyer, Firebase Analytics and Facebook Protocols at start. */
final class AnalyticsEngine {

    private AnalyticsEngine() {
    }

    static void start() {
        int appsFlyer = AndroidAppsFlyerProtocol.link();
        Engine.print("appsflyer: linked handle " + appsFlyer + ", getAppsFlyerUID -> " + AndroidAppsFlyerProtocol.getAppsFlyerUID(appsFlyer)
                + ", getPluginInfo -> " + pluginInfo(AndroidAppsFlyerProtocol.getPluginInfo(appsFlyer)));
        int firebase = AndroidFirebaseAnalyticsProtocol.link();
        Engine.print("firebase: linked handle " + firebase);
        int facebook = AndroidFacebookApiProtocol.link();
        Engine.print("facebook: linked handle " + facebook + ", isLoggedIn -> " + AndroidFacebookApiProtocol.isLoggedIn(facebook)
                + ", getPluginInfo -> " + pluginInfo(AndroidFacebookApiProtocol.getPluginInfo(facebook)));
    }

    private static String pluginInfo(byte[] bytes) {
        try {
            DataInputStream in = DeviceEngine.read(bytes);
            return in.readBoolean() ? "null" : AndroidAppsFlyerProtocol.readString(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
