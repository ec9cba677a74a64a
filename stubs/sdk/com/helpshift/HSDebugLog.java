// Stand-in for the Helpshift SDK's debug log.
package com.helpshift;

/** Debug messages that the support SDK writes to the log. */
public final class HSDebugLog {
    private HSDebugLog() {
    }

    public static void d(String tag, String message) {
        Helpshift.log(tag + ": " + message);
    }
}
