// Stand-in for the Helpshift SDK's context holder.
package com.helpshift.core;

/** Whether the support SDK has been installed in this process. */
public final class HSContext {
    private static volatile boolean installed;

    private HSContext() {
    }

    public static boolean verifyInstall() {
        return installed;
    }

    public static void installed() {
        installed = true;
    }
}
