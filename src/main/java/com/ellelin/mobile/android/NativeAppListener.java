package com.ellelin.mobile.android;

/**
 * Told on the rendering thread once the native engine has started.
 */
public interface NativeAppListener {

    void onNativeAppStarted();
}
