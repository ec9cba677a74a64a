package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.network.AndroidNetworkApiProtocol;

/** The engine's use of the network Protocol at start. */
final class NetworkEngine {

    private NetworkEngine() {
    }

    static void start() {
        int h = AndroidNetworkApiProtocol.link();
        Engine.print("network: linked handle " + h);
        Engine.print("network: isNetworkAvailable -> " + AndroidNetworkApiProtocol.isNetworkAvailable(h));
    }
}
