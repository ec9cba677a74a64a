package com.ellelin.mobile.engine;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/** Reads what the engine got back. */
public final class Callbacks {

    private Callbacks() {
    }

    public static DataInputStream in(Object bytes) {
        return new DataInputStream(new ByteArrayInputStream((byte[]) bytes));
    }

    /** Waits for a callback that comes from a background thread; null if none came. */
    public static Engine.Call await(String name) throws InterruptedException {
        for (int i = 0; i < 100 && Engine.last(name) == null; i++) {
            Thread.sleep(20);
            Engine.settle();
        }
        return Engine.last(name);
    }
}
