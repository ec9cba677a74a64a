package com.ellelin.mobile.android;

import android.content.Intent;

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

    /**
     * The result of an activity started for one; returns true when it was this listener's.
     */
    default boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
