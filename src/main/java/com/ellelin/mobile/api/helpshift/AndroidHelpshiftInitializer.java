/*
 * Picks the real or placeholder implementation once and installs a supplier for the protocol's
 * handle table.
 */
package com.ellelin.mobile.api.helpshift;

import androidx.annotation.NonNull;

import com.ellelin.mobile.android.BaseActivity;

public class AndroidHelpshiftInitializer {

    public static void init(@NonNull BaseActivity activity) {
        final HelpShiftProtocol helpShiftApi =
                HelpShiftUtils.isSupported()
                        ? new AndroidHelpShiftApi(activity)
                        : new AndroidDummyHelpshiftApi();
        // The lambda captures one instance, so every handle that link hands out shares it.
        AndroidHelpShiftProtocol.initialize(() -> helpShiftApi);
    }
}
