package com.ellelin.mobile.engine;

import com.ellelin.mobile.android.NativeApp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's native library: loading it does nothing, and starting it starts Engine.
 */
@Implements(NativeApp.class)
public class ShadowNativeApp {

    @Implementation
    protected static void loadEngine() {
    }

    @Implementation
    protected static void nativeStart() {
        Engine.start();
    }
}
