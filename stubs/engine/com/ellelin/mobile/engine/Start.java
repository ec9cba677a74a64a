package com.ellelin.mobile.engine;

import android.provider.Settings;

import com.ellelin.mobile.android.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start under Robolectric: launches the launcher activity, whose NativeApp starts
 * the engine stand-in, which prints what the Protocols answer.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Engine.printing = true;
        // A device always has an ANDROID_ID; Robolectric's has none until one is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        Robolectric.buildActivity(BaseActivity.class).setup();
        Engine.settle();
    }
}
