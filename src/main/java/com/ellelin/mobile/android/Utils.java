/*
 * Answers questions about the device by asking the PackageManager for system features: Google Play
 * Games on PC, the Chromebook runtime, and a hinge sensor for foldables. It reads store values
 * from the app's manifest meta-data, and hides system bars through the AndroidX insets controller.
 */
package com.ellelin.mobile.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Checks of the device the game runs on, and window helpers.
 */
public final class Utils {

    private static final String FEATURE_HPE_EXPERIENCE = "com.google.android.play.feature.HPE_EXPERIENCE";
    private static final String FEATURE_ARC = "org.chromium.arc";
    private static final String FEATURE_HINGE_ANGLE = "android.hardware.sensor.hinge_angle";
    /**
     * These are meta-data keys looked up in the application's manifest by getMetaData.
     */
    private static final String FLEXION_CHANNEL = "com.ellelin.mobile.android.FLEXION_CHANNEL";
    private static final String FLEXION_STORE_URI = "com.ellelin.mobile.android.FLEXION_STORE_URI";

    private Utils() {
    }

    /** Google Play Games for PC. */
    public static boolean isAppRunningOnGPG(Context context) {
        return context.getPackageManager().hasSystemFeature(FEATURE_HPE_EXPERIENCE);
    }

    public static boolean isAppRunningOnChromebook(Context context) {
        return context.getPackageManager().hasSystemFeature(FEATURE_ARC);
    }

    public static boolean isFoldableDevice(Context context) {
        return context.getPackageManager().hasSystemFeature(FEATURE_HINGE_ANGLE);
    }

    /** The Flexion store's channel from the manifest's meta-data, or null outside that store. */
    public static String getFlexionChannel(Context context) {
        return getMetaData(context, FLEXION_CHANNEL);
    }

    public static String getFlexionStoreURI(Context context) {
        return getMetaData(context, FLEXION_STORE_URI);
    }

    /**
     * Returns null when the package lookup fails, when the app has no meta-data bundle, or when
     * the key is missing or not a string.
     */
    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null ? metaData.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Full screen: status and navigation bars hidden, shown again by a swipe for a moment. */
    public static void setImmersiveStickyWithHiddenSystemBars(Activity activity) {
        hideBars(activity, WindowInsetsCompat.Type.systemBars());
    }

    public static void setImmersiveStickyWithHiddenStatusBars(Activity activity) {
        // Hides only the status bar; the navigation bar stays visible.
        hideBars(activity, WindowInsetsCompat.Type.statusBars());
    }

    private static void hideBars(Activity activity, int types) {
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
        // The behaviour is set before hide, so the bars come back only briefly after a swipe from
        // the screen edge.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(types);
    }
}
