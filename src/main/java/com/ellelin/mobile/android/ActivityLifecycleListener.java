package com.ellelin.mobile.android;

/**
 * Told of the BaseActivity's lifecycle events.
 */
public interface ActivityLifecycleListener {

    void onCreate();

    void onStart();

    /**
     * Returns true when the result was this listener's, so no other listener gets it.
     */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
