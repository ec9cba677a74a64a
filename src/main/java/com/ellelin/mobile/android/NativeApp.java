/*
 * Keeps the native engine's process-wide state in statics. start, called by BaseActivity.onCreate,
 * saves the activity, registers the volume broadcast receiver, starts a rendering HandlerThread
 * and loads the library. It then posts nativeStart, followed by the NativeAppListener callbacks,
 * to that thread. runOnRenderingThread posts later work to the same looper, so that work runs
 * after the engine start. stop unregisters the receiver and ends the thread; the other members
 * read the saved activity or handler, so start must run first.
 */
package com.ellelin.mobile.android;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import androidx.core.content.ContextCompat;

import com.ellelin.mobile.api.device.VolumeChangesBroadcastReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The native game engine: loads its library, owns its rendering thread and starts it.
 */
public final class NativeApp {

    private static final String LIBRARY = "game";
    private static final String PREFERENCES = "game";

    private static final List<NativeAppListener> listeners = new CopyOnWriteArrayList<>();

    private static BaseActivity activity;
    private static HandlerThread renderingThread;
    private static Handler renderingHandler;
    private static VolumeChangesBroadcastReceiver volumeChangesBroadcastReceiver;

    private NativeApp() {
    }

    /**
     * Registers the volume receiver, starts the rendering thread and, on it, the engine; then
     * tells the listeners that the engine has started.
     */
    static void start(BaseActivity gameActivity) {
        activity = gameActivity;
        volumeChangesBroadcastReceiver = new VolumeChangesBroadcastReceiver();
        volumeChangesBroadcastReceiver.init(activity);
        // Listens for the volume action, headset plugging and Do Not Disturb filter changes.
        IntentFilter filter = new IntentFilter(VolumeChangesBroadcastReceiver.VOLUME_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED);
        // Exported, so that broadcasts sent from other processes, such as the system's, are
        // delivered to it.
        ContextCompat.registerReceiver(activity, volumeChangesBroadcastReceiver, filter, ContextCompat.RECEIVER_EXPORTED);

        renderingThread = new HandlerThread("rendering");
        renderingThread.start();
        renderingHandler = new Handler(renderingThread.getLooper());
        // The library is loaded on the calling thread before the post, so the native method is
        // bound by the time the rendering thread calls nativeStart.
        loadEngine();
        runOnRenderingThread(() -> {
            nativeStart();
            for (NativeAppListener listener : listeners) {
                listener.onNativeAppStarted();
            }
        });
    }

    static void stop() {
        activity.unregisterReceiver(volumeChangesBroadcastReceiver);
        // quitSafely runs the messages already due, then ends the looper. Runnables posted after
        // that are not run.
        renderingThread.quitSafely();
    }

    private static void loadEngine() {
        System.loadLibrary(LIBRARY);
    }

    private static native void nativeStart();

    public static void runOnRenderingThread(Runnable runnable) {
        // The handler is created in start, so calling this earlier throws a NullPointerException.
        renderingHandler.post(runnable);
    }

    public static void addNativeAppListener(NativeAppListener listener) {
        listeners.add(listener);
    }

    public static void removeNativeAppListener(NativeAppListener listener) {
        listeners.remove(listener);
    }

    public static VolumeChangesBroadcastReceiver getVolumeChangesBroadcastReceiver() {
        return volumeChangesBroadcastReceiver;
    }

    /** The ABI whose build of the engine library runs. */
    public static String libraryAbi() {
        // The first entry of SUPPORTED_ABIS, which is the device's most preferred ABI.
        return Build.SUPPORTED_ABIS[0];
    }

    public static SharedPreferences getPreferences() {
        return activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void exit() {
        activity.finishAndRemoveTask();
        Process.killProcess(Process.myPid());
    }
}
