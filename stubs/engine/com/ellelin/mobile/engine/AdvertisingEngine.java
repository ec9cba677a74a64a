package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.advertising.AndroidAdvertisingProtocol;
import com.ellelin.mobile.api.advertising.AndroidOfferwallProtocol;

import java.io.DataInputStream;
import java.io.IOException;

/** The engine's use of the advertising and offerwall Protocols at start. */
final class AdvertisingEngine {

    private AdvertisingEngine() {
    }

    static void start() {
        int h = AndroidAdvertisingProtocol.link();
        Engine.print("advertising: linked handle " + h);
        try {
            DataInputStream info = DeviceEngine.read(AndroidAdvertisingProtocol.getPluginInfo(h));
            Engine.print("advertising: getPluginInfo -> null=" + info.readBoolean() + " " + info.readBoolean()
                    + " count=" + info.readInt());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Engine.print("advertising: isRewardedOffersAvailable -> " + AndroidAdvertisingProtocol.isRewardedOffersAvailable(h));
        AndroidAdvertisingProtocol.requestIdfa(h, 1, 1);
        int o = AndroidOfferwallProtocol.link();
        Engine.print("offerwall: linked handle " + o);
        Engine.print("offerwall: isOfferwallReady(main) -> " + AndroidOfferwallProtocol.isOfferwallReady(o, "main"));
    }
}
