package com.ellelin.mobile.android;

/**
 * Holds the running game activity; null while none is running.
 */
public final class AndroidModules {

    private static BaseActivity context;

    private AndroidModules() {
    }

    public static BaseActivity getContext() {
        return context;
    }

    static void setContext(BaseActivity activity) {
        context = activity;
    }
}
