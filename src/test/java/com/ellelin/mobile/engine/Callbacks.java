package com.ellelin.mobile.engine;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Reads what the engine got back. */
public final class Callbacks {

    private Callbacks() {
    }

    public static DataInputStream in(Object bytes) {
        return new DataInputStream(new ByteArrayInputStream((byte[]) bytes));
    }

    /** The enum ordinals (null flag, int) that the callbacks with this name got as their third argument. */
    public static String ordinals(String name) throws IOException {
        List<Integer> ordinals = new ArrayList<>();
        for (Engine.Call call : Engine.calls(name)) {
            DataInputStream in = in(call.args[2]);
            ordinals.add(in.readBoolean() ? null : in.readInt());
        }
        return ordinals.toString();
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
