package com.ellelin.mobile.engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start under Robolectric: launches the launcher activity, whose NativeApp starts
 * the engine stand-in, which prints what the Protocols answer.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Engine.printing = true;
        Engine.startGame();
    }
}
