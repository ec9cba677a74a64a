package com.ellelin.mobile.engine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.NativeApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the native game engine, which is not part of this program. NativeApp starts it on
 * the rendering thread (ShadowNativeApp); it links the Protocols as the engine would and, when
 * printing, prints what each call returns. The Shadow*Protocol classes receive the Protocols'
 * static native callbacks and record them here with their arguments.
 */
public final class Engine {

    /** One native callback as the engine received it. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                text.append(i > 0 ? ", " : "").append(arg instanceof byte[] ? Arrays.toString((byte[]) arg) : arg);
            }
            return text.append(')').toString();
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    /** Set by Start: the engine then prints what it links and gets back. */
    static boolean printing;

    private Engine() {
    }

    /**
     * Starts the program as a device does: launches the launcher activity, whose NativeApp starts
     * this engine, and waits until the start has settled. Records of earlier runs are dropped.
     */
    public static ActivityController<BaseActivity> startGame() {
        clear();
        // A device always has an ANDROID_ID; Robolectric's has none until one is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        ActivityController<BaseActivity> game = Robolectric.buildActivity(BaseActivity.class).setup();
        settle();
        return game;
    }

    /** Runs on the rendering thread once NativeApp has started the engine. */
    static void start() {
        DeviceEngine.start();
        AdvertisingEngine.start();
        ConsentEngine.start();
        HelpshiftEngine.start();
        NetworkEngine.start();
        AnalyticsEngine.start();
        AuthSocialEngine.start();
        VideoEngine.start();
        InteractionEngine.start();
    }

    static void print(String line) {
        if (printing) {
            System.out.println("[engine] " + line);
        }
    }

    static synchronized void record(String name, Object... args) {
        Call call = new Call(name, args);
        calls.add(call);
        print("callback " + call);
    }

    /** The callbacks received so far with this name, oldest first. */
    public static synchronized List<Call> calls(String name) {
        List<Call> result = new ArrayList<>();
        for (Call call : calls) {
            if (call.name.equals(name)) {
                result.add(call);
            }
        }
        return result;
    }

    /** The newest callback with this name, or null. */
    public static Call last(String name) {
        List<Call> found = calls(name);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    public static synchronized void clear() {
        calls.clear();
    }

    /** Waits until the rendering thread and the main looper have run all that was posted to them. */
    public static void settle() {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            NativeApp.runOnRenderingThread(done::countDown);
            try {
                if (!done.await(10, TimeUnit.SECONDS)) {
                    throw new IllegalStateException("rendering thread is stuck");
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
