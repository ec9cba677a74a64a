package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.helpshift.AndroidHelpShiftProtocol;

/** The engine's use of the Helpshift Protocol at start: it installs the support SDK. */
final class HelpshiftEngine {

    private HelpshiftEngine() {
    }

    static void start() {
        int h = AndroidHelpShiftProtocol.link();
        Engine.print("helpshift: linked handle " + h);
        Engine.print("helpshift: isSupported -> " + AndroidHelpShiftProtocol.isSupported(h));
        AndroidHelpShiftProtocol.setup(h, "api-key", "support.localhost", "app-id");
        AndroidHelpShiftProtocol.setLanguage(h, "en");
        Engine.print("helpshift: setup and setLanguage sent");
    }
}
