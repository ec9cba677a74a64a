package com.ellelin.mobile.utils;

import com.ellelin.mobile.android.NativeApp;

/**
 * Hands a runnable to the game's rendering thread, where native callbacks are delivered.
 */
public class RenderingThreadRunner {

    public void run(Runnable runnable) {
        NativeApp.runOnRenderingThread(runnable);
    }
}
