/*
 * Reports support for the initializer; the answer is fixed at true.
 */
package com.ellelin.mobile.api.helpshift;

final class HelpShiftUtils {
    public static boolean isSupported() {
        return true;
    }
}
