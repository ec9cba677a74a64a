package com.ellelin.mobile.android;

import android.content.Intent;

/**
 * Told of each intent that reaches the running BaseActivity.
 */
public interface NewIntentListener {

    void onNewIntent(Intent intent);
}
