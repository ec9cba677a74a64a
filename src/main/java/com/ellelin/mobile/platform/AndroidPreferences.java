package com.ellelin.mobile.platform;

import android.content.SharedPreferences;

/**
 * The game's preferences store, as the native side reaches it.
 */
public final class AndroidPreferences {

    public interface Provider {
        SharedPreferences get();
    }

    private static Provider provider;

    private AndroidPreferences() {
    }

    public static void initialize(Provider preferencesProvider) {
        provider = preferencesProvider;
    }
}
