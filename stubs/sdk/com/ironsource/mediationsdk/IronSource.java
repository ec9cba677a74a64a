/*
 * Stand-in for the IronSource ad mediation SDK, which no registry serves. A plain ad service: it
 * starts with an app key, loads an ad for a named placement, shows a loaded ad in a dialog that
 * plays for AD_DURATION_MS and closes (closing it earlier skips the ad), and tells its impression
 * listener the revenue of each shown ad. Results arrive on the main thread.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class IronSource {

    public enum AdUnit { INTERSTITIAL, REWARDED }

    public static final int ERROR_INVALID_KEY = 1;
    public static final int ERROR_NOT_INITIALIZED = 2;
    public static final int ERROR_NO_FILL = 3;
    public static final int ERROR_NO_AD_LOADED = 4;

    public static final long AD_DURATION_MS = 5000;

    public interface InitListener {
        void onInitSuccess();
        void onInitFailed(int code, String message);
    }

    public interface LoadListener {
        void onAdLoaded(String placement);
        void onAdLoadFailed(int code, String message);
    }

    public interface ShowListener {
        void onAdShowFailed(int code, String message);
        /** completed: the ad played to its end before it closed. */
        void onAdClosed(boolean completed);
    }

    public interface ImpressionListener {
        void onImpression(ImpressionData data);
    }

    /** One shown ad. revenue (USD) is null for test-suite ads, which earn nothing. */
    public static final class ImpressionData {
        public final String impressionId = UUID.randomUUID().toString();
        public final String adNetwork = "stand-in";
        public final AdUnit adUnit;
        public final String placement;
        public final String country = Locale.getDefault().getCountry();
        public final Double revenue;
        public final double lifetimeRevenue;
        public final String segmentName;

        ImpressionData(AdUnit adUnit, String placement, Double revenue, double lifetimeRevenue, String segmentName) {
            this.adUnit = adUnit;
            this.placement = placement;
            this.revenue = revenue;
            this.lifetimeRevenue = lifetimeRevenue;
            this.segmentName = segmentName;
        }
    }

    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> metaData = Collections.synchronizedMap(new HashMap<>());
    private final Map<AdUnit, String> loaded = Collections.synchronizedMap(new HashMap<>());
    private volatile boolean initialized;
    private boolean autoLoad;
    private double lifetimeRevenue;
    private ImpressionListener impressionListener;

    public IronSource(Activity activity) {
        this.activity = activity;
    }

    /** Settings such as consent, segment or user id, by name. */
    public void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public String getMetaData(String key) {
        return metaData.get(key);
    }

    /** With auto load on, a closed ad's placement gets its next ad at once. */
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void setImpressionListener(ImpressionListener listener) {
        impressionListener = listener;
    }

    public void init(String appKey, InitListener listener) {
        main.post(() -> {
            if (appKey == null || appKey.isEmpty()) {
                listener.onInitFailed(ERROR_INVALID_KEY, "Invalid app key: " + appKey);
            } else {
                initialized = true;
                listener.onInitSuccess();
            }
        });
    }

    /** Only a named placement has ads to fill. */
    public void load(AdUnit unit, String placement, LoadListener listener) {
        main.post(() -> {
            if (!initialized) {
                listener.onAdLoadFailed(ERROR_NOT_INITIALIZED, "The SDK is not initialized");
            } else if (placement == null || placement.isEmpty()) {
                listener.onAdLoadFailed(ERROR_NO_FILL, "No fill for an unnamed placement");
            } else {
                loaded.put(unit, placement);
                listener.onAdLoaded(placement);
            }
        });
    }

    public boolean isReady(AdUnit unit) {
        return loaded.containsKey(unit);
    }

    public void show(AdUnit unit, ShowListener listener) {
        main.post(() -> {
            String placement = loaded.remove(unit);
            if (placement == null) {
                listener.onAdShowFailed(ERROR_NO_AD_LOADED, "No " + unit + " ad is loaded");
                return;
            }
            Dialog dialog = new Dialog(activity);
            TextView text = new TextView(activity);
            text.setText("Ad: " + placement);
            dialog.setContentView(text);
            boolean[] completed = {false};
            Runnable end = () -> {
                completed[0] = true;
                dialog.dismiss();
            };
            dialog.setOnDismissListener(d -> {
                main.removeCallbacks(end);
                if (autoLoad) {
                    loaded.put(unit, placement);
                }
                listener.onAdClosed(completed[0]);
            });
            dialog.show();
            impression(unit, placement);
            main.postDelayed(end, AD_DURATION_MS);
        });
    }

    private void impression(AdUnit unit, String placement) {
        Double revenue = null;
        if (!"true".equals(metaData.get("test_suite"))) {
            // eCPM of the stand-in's ads: 4 USD for interstitials, 10 USD for rewarded videos
            revenue = (unit == AdUnit.REWARDED ? 10.0 : 4.0) / 1000;
            lifetimeRevenue += revenue;
        }
        if (impressionListener != null) {
            impressionListener.onImpression(
                    new ImpressionData(unit, placement, revenue, lifetimeRevenue, metaData.get("segment")));
        }
    }

    /** Checks that the app may reach the ad servers; logs and returns the outcome. */
    public boolean validateIntegration() {
        boolean valid;
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            valid = info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains("android.permission.INTERNET");
        } catch (PackageManager.NameNotFoundException e) {
            valid = false;
        }
        metaData.put("integration_valid", String.valueOf(valid));
        Log.i("IronSource", "integration " + (valid ? "valid" : "invalid: INTERNET permission missing"));
        return valid;
    }
}
