package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.consentmanagement.AndroidConsentManagementProtocol;

/** The engine's use of the consent Protocol at start: it sets up the consent SDK. */
final class ConsentEngine {

    /** ConfigType SETTINGS_ID: not null, ordinal 0. */
    static final byte[] SETTINGS_ID = {0, 0, 0, 0, 0};

    private ConsentEngine() {
    }

    static void start() {
        int h = AndroidConsentManagementProtocol.link();
        Engine.print("consent: linked handle " + h);
        AndroidConsentManagementProtocol.setup(h, SETTINGS_ID, "game-settings", 10000, 1, 2);
        Engine.print("consent: setup(SETTINGS_ID, game-settings) sent; the answer comes as a callback");
    }
}
