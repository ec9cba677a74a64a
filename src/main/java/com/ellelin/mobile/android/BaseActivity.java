/*
 * Runs the game's activity. onCreate registers the activity in AndroidModules, builds the platform
 * bridges, hands each Protocol a supplier of its Api, tells the lifecycle listeners, sends the
 * first display metrics and starts the native engine; onDestroy stops the engine. Lifecycle,
 * intent, permission and activity-result callbacks go out to three listener lists that other code
 * joins through the add methods. Every touch, generic motion and key event reaches the
 * user-interaction Api before normal dispatch. Display metrics, with the display-cutout safe area,
 * are sent again whenever window insets or the configuration change.
 */
package com.ellelin.mobile.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.ellelin.mobile.api.advertising.AndroidAdvertisingProtocol;
import com.ellelin.mobile.api.advertising.AndroidOfferwallApi;
import com.ellelin.mobile.api.advertising.AndroidOfferwallProtocol;
import com.ellelin.mobile.api.advertising.GoogleAdvertisingApi;
import com.ellelin.mobile.api.consentmanagement.AndroidConsentManagementInitializer;
import com.ellelin.mobile.api.device.AndroidDeviceApi;
import com.ellelin.mobile.api.device.DisplayMetricsData;
import com.ellelin.mobile.api.helpshift.AndroidHelpshiftInitializer;
import com.ellelin.mobile.api.network.AndroidNetworkApi;
import com.ellelin.mobile.api.appsflyer.AndroidAppsFlyerInitializer;
import com.ellelin.mobile.api.facebook.AndroidFacebookApi;
import com.ellelin.mobile.api.facebook.AndroidFacebookApiProtocol;
import com.ellelin.mobile.api.firebase.AndroidFirebaseAnalyticsInitializer;
import com.ellelin.mobile.api.authentication.AndroidAuthenticationProtocol;
import com.ellelin.mobile.api.authentication.GoogleAuthenticationApi;
import com.ellelin.mobile.api.social.AndroidGameServicesProtocol;
import com.ellelin.mobile.api.social.GooglePlayGameServicesApi;
import com.ellelin.mobile.api.video.AndroidVideoPlayerApi;
import com.ellelin.mobile.api.interaction.AndroidUserInteractionApi;
import com.ellelin.mobile.api.notifications.AndroidNotificationsApi;
import com.ellelin.mobile.api.system.AndroidSystemToolsApi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's activity and the program's start: builds the Api of each bridge, gives each Protocol
 * its supplier, feeds the display metrics to the device Api and starts the native engine.
 */
public class BaseActivity extends Activity {

    /**
     * Copy-on-write lists, so a listener can be added while a callback is looping over the list
     * without a ConcurrentModificationException. Listeners are told in the order they were added.
     */
    private final List<ActivityLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private final List<NewIntentListener> newIntentListeners = new CopyOnWriteArrayList<>();
    private final List<ActivityResultListener> activityResultListeners = new CopyOnWriteArrayList<>();

    /**
     * Both are set in onCreate, before updateDisplayMetrics or the dispatch methods read them.
     */
    private AndroidDeviceApi deviceApi;
    private AndroidUserInteractionApi userInteractionApi;
    /**
     * Holds the display-cutout insets from the latest window insets. It stays Insets.NONE, all
     * zero, until insets first arrive, so the metrics sent directly from onCreate carry a zero
     * safe area.
     */
    private Insets safeArea = Insets.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so the bridges built below can already reach this activity through
        // AndroidModules.getContext.
        AndroidModules.setContext(this);
        deviceApi = new AndroidDeviceApi(getApplication());
        GoogleAdvertisingApi advertisingApi = new GoogleAdvertisingApi(this);
        // The advertising, offerwall and Facebook suppliers return the single instance built here
        // on every call. The authentication and game-services suppliers below build a new Api on
        // each call.
        AndroidAdvertisingProtocol.initialize(() -> advertisingApi);
        AndroidOfferwallApi offerwallApi = new AndroidOfferwallApi(this);
        AndroidOfferwallProtocol.initialize(() -> offerwallApi);
        AndroidConsentManagementInitializer.init(this);
        AndroidHelpshiftInitializer.init(this);
        new AndroidNetworkApi(getApplication());
        AndroidAppsFlyerInitializer.init(this);
        AndroidFirebaseAnalyticsInitializer.init();
        AndroidFacebookApi facebookApi = new AndroidFacebookApi(this);
        AndroidFacebookApiProtocol.initialize(() -> facebookApi);
        AndroidAuthenticationProtocol.initialize(() -> new GoogleAuthenticationApi(this));
        AndroidGameServicesProtocol.initialize(() -> new GooglePlayGameServicesApi(this));
        new AndroidVideoPlayerApi(this);
        userInteractionApi = new AndroidUserInteractionApi(this);
        new AndroidNotificationsApi("notification_icon");
        new AndroidSystemToolsApi(this);
        // Only listeners added before this point are told, for example by the bridge constructors
        // above. A listener added later misses this onCreate.
        for (ActivityLifecycleListener listener : listeners) {
            listener.onCreate();
        }

        updateDisplayMetrics();
        // Metrics go out once directly, then again each time the decor view receives insets, this
        // time with the fresh cutout.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (view, insets) -> {
            safeArea = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
            updateDisplayMetrics();
            // Passes the insets on to the view's default handling, so the decor view still applies
            // them.
            return ViewCompat.onApplyWindowInsets(view, insets);
        });
        // Started last, once every Protocol has its supplier and the first metrics have been sent.
        NativeApp.start(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ActivityLifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return this newest intent rather than the one that started the activity.
        setIntent(intent);
        for (NewIntentListener listener : newIntentListeners) {
            listener.onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (ActivityLifecycleListener listener : listeners) {
            // The first listener that returns true ends the loop, so listeners added after it
            // never see this result.
            if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityResultListener listener : activityResultListeners) {
            // Follows the same first-claim rule; PlayableAdsController, for one, claims only its
            // own request code.
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation or resize changes widthPixels and heightPixels, so the metrics are sent again
        // with the current safe area.
        updateDisplayMetrics();
    }

    @Override
    protected void onDestroy() {
        // Stops the engine before the activity's own teardown runs.
        NativeApp.stop();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The interaction Api sees each event first. The return value still comes from normal
        // dispatch, so the Api cannot consume an event.
        userInteractionApi.onMotionEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        userInteractionApi.onMotionEvent(event);
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        userInteractionApi.onKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    public void addListener(ActivityLifecycleListener listener) {
        listeners.add(listener);
    }

    public void addNewIntentListener(NewIntentListener listener) {
        newIntentListeners.add(listener);
    }

    public void addActivityResultListener(ActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    private void updateDisplayMetrics() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The safe area is passed as bottom, top, left, right, in that order, after width, height,
        // dpi and density.
        deviceApi.updateDisplayMetrics(new DisplayMetricsData(metrics.widthPixels, metrics.heightPixels,
                metrics.densityDpi, metrics.density, safeArea.bottom, safeArea.top, safeArea.left, safeArea.right));
    }
}
