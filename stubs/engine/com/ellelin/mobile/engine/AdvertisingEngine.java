package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.advertising.AndroidAdvertisingProtocol;
import com.ellelin.mobile.api.advertising.AndroidOfferwallProtocol;

import com.ellelin.mobile.bridge.ObjectMapper;

import java.util.Arrays;

/** The engine's use of the advertising and offerwall Protocols at start. */
final class AdvertisingEngine {

    private AdvertisingEngine() {
    }

    static void start() {
        int h = AndroidAdvertisingProtocol.link();
        Engine.print("advertising: linked handle " + h);
        byte[] info = AndroidAdvertisingProtocol.getPluginInfo(h);
        // after the record's null flag: the string array of versions
        String[] versions = ObjectMapper.convert_ByteArray_To_StringArray(Arrays.copyOfRange(info, 1, info.length));
        Engine.print("advertising: getPluginInfo -> " + versions.length + " versions, first: " + versions[0]);
        Engine.print("advertising: isRewardedOffersAvailable -> " + AndroidAdvertisingProtocol.isRewardedOffersAvailable(h));
        AndroidAdvertisingProtocol.requestIdfa(h, 1, 1);
        int o = AndroidOfferwallProtocol.link();
        Engine.print("offerwall: linked handle " + o);
        Engine.print("offerwall: isOfferwallReady(main) -> " + AndroidOfferwallProtocol.isOfferwallReady(o, "main"));
    }
}
