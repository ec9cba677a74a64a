package com.ellelin.mobile.android;

import android.content.Intent;

/**
 * Told of each activity result that reaches the running BaseActivity.
 */
public interface ActivityResultListener {

    /**
     * Returns true when the result was this listener's, so no other listener gets it.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
