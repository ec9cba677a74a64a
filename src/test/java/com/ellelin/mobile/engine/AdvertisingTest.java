/*
 * Drives the advertising bridge through AndroidAdvertisingProtocol as the engine would, with a
 * fresh game and handle before each test, and checks the listener calls the engine records. Inputs
 * use the engine's byte encoding (a null flag, then fields in order), and outputs are read back
 * through Engine.calls and Engine.last, where args[0] is the listener pointer and the payload
 * starts at args[2]. Most tests first run init, which initialises and asks for rewarded offers;
 * ads are then played and ended through the main looper or the latest dialog. Playable ads run as
 * a separate activity whose page posts messages to a JavaScript interface, and their result is
 * handed back to the game by hand.
 */
package com.ellelin.mobile.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.api.advertising.AndroidAdvertisingProtocol;
import com.ellelin.mobile.api.advertising.playable.PlayableAdsActivity;
import com.ellelin.mobile.api.advertising.playable.R;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The advertising jobs as the engine drives them, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {

    /**
     * Encoded ad-type ordinals 0 and 1, compared with the ad-type argument that offer, video and
     * error callbacks carry.
     */
    private static final byte[] INTERSTITIAL = ordinal(0);
    private static final byte[] REWARDED = ordinal(1);

    private ActivityController<BaseActivity> game;
    private int h;
    /**
     * Kept so handBack answers the same request the playable was started with.
     */
    private Intent playableIntent;

    @Before
    public void start() {
        game = Engine.startGame();
        h = AndroidAdvertisingProtocol.link();
    }

    /**
     * A non-null enum value: a false null flag, then the int, e.g. ordinal(2) gives {0, 0, 0, 0,
     * 2}.
     */
    static byte[] ordinal(int value) {
        MemoryOutputStream out = new MemoryOutputStream();
        out.writeBoolean(false);
        out.writeInt(value);
        return out.getByteArray();
    }

    /** No interstitial placement: interstitials have no fill. */
    private static byte[] config(String appId, boolean testSuite) {
        // Fields in the order the bridge decodes them: null flag, app key, segment, user id, four
        // flags (the second is the test-suite switch), the rewarded placement "rw" and a null
        // interstitial placement.
        MemoryOutputStream out = new MemoryOutputStream();
        out.writeBoolean(false);
        ObjectMapper.writeString(appId, out);
        ObjectMapper.writeString("segment-a", out);
        ObjectMapper.writeString("user-1", out);
        out.writeBoolean(true);
        out.writeBoolean(testSuite);
        out.writeBoolean(false);
        out.writeBoolean(true);
        ObjectMapper.writeString("rw", out);
        ObjectMapper.writeString(null, out);
        return out.getByteArray();
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class, not its superclasses; any
            // reflective failure becomes an AssertionError, so a renamed field fails the test at
            // once.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private IronSource sdk() {
        // Reaches the SDK object two private fields deep: the implementation's "ironSource" field,
        // then its "sdk" field.
        return (IronSource) field(field(AndroidAdvertisingProtocol.getImplementation(h), "ironSource"), "sdk");
    }

    private void init(boolean testSuite) {
        // Listener pointers 1 and 2 belong to initialisation and 3 and 4 to the rewarded offer
        // request; one settle runs both.
        AndroidAdvertisingProtocol.initAdvertising(h, config("app-key", testSuite), 1, 2);
        AndroidAdvertisingProtocol.askForRewardedOffer(h, 3, 4);
        Engine.settle();
    }

    /** Plays the ad that opened last to its end, or closes it early. */
    private static void endAd(boolean toTheEnd) {
        if (toTheEnd) {
            // Idling the main looper for the ad's full duration lets it finish; cancelling its
            // dialog instead ends it early.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IronSource.AD_DURATION_MS));
        } else {
            ShadowDialog.getLatestDialog().cancel();
        }
        Engine.settle();
    }

    /** The callback for this listener pointer, once the background lookup has sent it. */
    private static Engine.Call await(String name, long pointer) throws InterruptedException {
        // Polls up to 100 times with 20 ms sleeps, about two seconds, settling each round because
        // the lookup answers from a background thread.
        for (int i = 0; i < 100; i++) {
            Engine.settle();
            for (Engine.Call call : Engine.calls(name)) {
                // The pointer is a long, so it boxes to Long and matches the recorded Long
                // argument; only the call for this pointer is returned.
                if (call.args[0].equals(pointer)) {
                    return call;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(name + " never came");
    }

    @Test
    public void initialisesOrReportsAnError() {
        // The empty app key is rejected on pointer 5 with error ordinal 0, while the valid key
        // later initialises on pointer 1.
        AndroidAdvertisingProtocol.initAdvertising(h, config("", false), 5, 6);
        AndroidAdvertisingProtocol.initAdvertising(h, config("app-key", false), 1, 2);
        Engine.settle();
        assertArrayEquals(ordinal(0), (byte[]) Engine.last("InitializationListener_onError").args[2]);
        assertEquals(5L, Engine.last("InitializationListener_onError").args[0]);
        assertEquals(1L, Engine.last("InitializationListener_onInitialized").args[0]);
    }

    @Test
    public void asksForAdsAndTellsWhetherTheyAreAvailable() {
        // Before init, asking fails with ordinal 1, the message "The SDK is not initialized" and
        // the interstitial type.
        AndroidAdvertisingProtocol.askForInterstitialOffer(h, 7, 8);
        Engine.settle();
        Engine.Call error = Engine.last("OfferListener_onOffersError");
        assertArrayEquals(ordinal(1), (byte[]) error.args[2]);
        assertEquals("The SDK is not initialized", error.args[3]);
        assertArrayEquals(INTERSTITIAL, (byte[]) error.args[4]);

        init(false);
        AndroidAdvertisingProtocol.askForInterstitialOffer(h, 7, 8);
        Engine.settle();
        // After init the rewarded placement has an ad, but interstitials never fill because the
        // config gives them no placement.
        assertArrayEquals(REWARDED, (byte[]) Engine.last("OfferListener_onOffersAvailable").args[2]);
        assertArrayEquals(INTERSTITIAL, (byte[]) Engine.last("OfferListener_onOffersNotAvailable").args[2]);
        assertTrue(AndroidAdvertisingProtocol.isRewardedOffersAvailable(h));
        assertFalse(AndroidAdvertisingProtocol.isInterstitialOffersAvailable(h));
    }

    @Test
    public void playsVideosToTheEndOrAbortedOrReportsAnError() {
        init(false);
        // Pointers 9 and 10 are the video listener; the ad opens during settle and endAd finishes
        // it.
        AndroidAdvertisingProtocol.playRewardedVideoAd(h, 9, 10);
        Engine.settle();
        endAd(true);
        assertArrayEquals(REWARDED, (byte[]) Engine.last("VideoListener_onVideoFinished").args[2]);
        // the config asks for automatic requests: the next rewarded ad is there at once
        assertTrue(AndroidAdvertisingProtocol.isRewardedOffersAvailable(h));
        AndroidAdvertisingProtocol.playRewardedVideoAd(h, 9, 10);
        Engine.settle();
        endAd(false);
        assertArrayEquals(REWARDED, (byte[]) Engine.last("VideoListener_onVideoAborted").args[2]);
        // No interstitial was ever loaded, so playing one reports error ordinal 2 at once.
        AndroidAdvertisingProtocol.playInterstitialVideoAd(h, 11, 12);
        Engine.settle();
        Engine.Call error = Engine.last("VideoListener_onVideoError");
        assertArrayEquals(ordinal(2), (byte[]) error.args[2]);
        assertEquals("No INTERSTITIAL ad is loaded", error.args[3]);
        assertArrayEquals(INTERSTITIAL, (byte[]) error.args[4]);
    }

    @Test
    public void revenueListenerGetsImpressionsUntilRemoved() throws Exception {
        init(false);
        AndroidAdvertisingProtocol.addAdRevenueListener(h, 13, 14);
        AndroidAdvertisingProtocol.playRewardedVideoAd(h, 9, 10);
        Engine.settle();
        endAd(true);
        // The payload opens with a null flag; the fields follow in a fixed order.
        DataInputStream data = DeviceEngine.read((byte[]) Engine.last("AdRevenueListener_onAdRevenueReceived").args[2]);
        assertFalse(data.readBoolean());
        List<Object> row = new ArrayList<>();
        // Each letter picks the reader: 'd' reads a double, 's' a string, fourteen fields in all.
        for (char kind : "ssdsssssssdsss".toCharArray()) {
            row.add(kind == 'd' ? (Object) data.readDouble() : ObjectMapper.readString(data));
        }
        // Only the presence of the second field is checked, not its value.
        row.set(1, row.get(1) != null);
        assertEquals(Arrays.asList("stand-in", true, 0.01, "REWARDED", null, "stand-in", "US", "USD",
                "stand-in:REWARDED", "rw", 0.01, null, "segment-a", null), row);
        // Nothing must be left unread, which pins the layout to exactly these fields.
        assertEquals(0, data.available());

        AndroidAdvertisingProtocol.removeAdRevenueListener(h, 13, 14);
        AndroidAdvertisingProtocol.playRewardedVideoAd(h, 9, 10);
        Engine.settle();
        endAd(true);
        // After removal the video still finishes, but revenue stays at the single earlier
        // impression.
        assertEquals(2, Engine.calls("VideoListener_onVideoFinished").size());
        assertEquals(1, Engine.calls("AdRevenueListener_onAdRevenueReceived").size());
    }

    @Test
    public void pluginInfoListsTheSdkVersions() {
        // Byte 0, the null flag, is skipped; 9999 lies past the end, and copyOfRange pads the
        // missing part with zeros.
        String[] versions = ObjectMapper.convert_ByteArray_To_StringArray(
                Arrays.copyOfRange(AndroidAdvertisingProtocol.getPluginInfo(h), 1, 9999));
        assertEquals(22, versions.length);
        assertEquals("IronSource SDK: 8.6.1", versions[0]);
    }

    @Test
    public void privacySettingsSegmentAndValidationReachTheSdk() {
        // Each setter is checked by the metadata key the SDK stores; no settle is run, so these
        // take effect during the call itself.
        AndroidAdvertisingProtocol.setGdprConsent(h, true);
        AndroidAdvertisingProtocol.setCcpaCompliance(h, true);
        AndroidAdvertisingProtocol.sendManualConsentToNetwork(h, ordinal(2), false);
        AndroidAdvertisingProtocol.setSegment(h, "whales");
        AndroidAdvertisingProtocol.setTcfConsentString(h, "CPXxRfAPXxRfAAfKABENB-CgAAAAAAAAAAYgAAAAAAAA");
        AndroidAdvertisingProtocol.setFANAdvertiserTrackingEnabled(h, true);
        AndroidAdvertisingProtocol.validationHelper(h);
        IronSource sdk = sdk();
        assertEquals("true", sdk.getMetaData("consent"));
        assertEquals("false", sdk.getMetaData("do_not_sell"));
        assertEquals("false", sdk.getMetaData("UNITY_ADS_consent"));
        assertEquals("whales", sdk.getMetaData("segment"));
        assertEquals("true", sdk.getMetaData("integration_valid"));
    }

    @Test
    public void advertisingIdAndLimitAdTracking() throws InterruptedException {
        AndroidAdvertisingProtocol.requestIdfa(h, 15, 16);
        AndroidAdvertisingProtocol.requestLimitAdTracking(h, 17, 18);
        // The advertising id must equal the "id" value in the client's shared preferences.
        Object id = await("AdSettingsListener_onIdfaReceived", 15).args[2];
        assertEquals(game.get().getSharedPreferences(AdvertisingIdClient.PREFERENCES, Context.MODE_PRIVATE)
                .getString("id", "?"), id);
        // A false null flag followed by false for limited ad tracking.
        assertArrayEquals(new byte[] {0, 0}, (byte[]) await("AdSettingsListener_onAdTrackingReceived", 17).args[2]);
    }

    private PlayableAdsActivity playable(String url) {
        // Pointers 19 and 20 are the playable listener; the started intent is stored for handBack.
        AndroidAdvertisingProtocol.startPlayable(h, url, 19, 20);
        Engine.settle();
        playableIntent = shadowOf(game.get()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PlayableAdsActivity.class, playableIntent).setup().get();
    }

    private static void post(PlayableAdsActivity activity, String type, String msg) throws Exception {
        // Fetches the object registered as "nativeInterface" on the web view and calls its
        // postMessage by reflection, as the page's script would.
        Object page = shadowOf((WebView) activity.findViewById(R.id.web_view)).getJavascriptInterface("nativeInterface");
        Method postMessage = page.getClass().getMethod("postMessage", String.class, String.class);
        postMessage.setAccessible(true);
        postMessage.invoke(page, type, msg);
    }

    private void handBack(Activity activity) {
        // Robolectric does not return results by itself, so the activity's own result code and
        // data are passed to the game.
        shadowOf(game.get()).receiveResult(playableIntent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        Engine.settle();
    }

    private Engine.Call play(String type, String msg) throws Exception {
        PlayableAdsActivity activity = playable("https://playables.invalid/p1");
        // A warning goes first; its text comes back as the last argument of the outcome callback.
        post(activity, "warning", "slow frame");
        post(activity, type, msg);
        assertTrue(activity.isFinishing());
        handBack(activity);
        // "win" maps to onWin, "lose" and "close" to onLose, and any other type to onError.
        return Engine.last(type.equals("win") ? "PlayableListener_onWin"
                : type.equals("lose") || type.equals("close") ? "PlayableListener_onLose" : "PlayableListener_onError");
    }

    @Test
    public void playableEndsInWinLoseOrError() throws Exception {
        assertEquals("slow frame", play("win", null).args[2]);
        assertEquals("slow frame", play("lose", null).args[2]);
        play("close", null);
        assertEquals(2, Engine.calls("PlayableListener_onLose").size());
        // An unknown type is an error: ordinal 3, the posted message, then the earlier warning.
        Engine.Call error = play("boom", "page broke");
        assertArrayEquals(ordinal(3), (byte[]) error.args[2]);
        assertEquals("page broke", error.args[3]);
        assertEquals("slow frame", error.args[4]);

        PlayableAdsActivity noUrl = playable(null);
        // Without a URL the activity finishes during setup, before any message.
        assertTrue(noUrl.isFinishing());
        handBack(noUrl);
        assertEquals("Unknown Intent. PlayableUrl is missing.", Engine.last("PlayableListener_onError").args[3]);
        // No warning was posted, so the last argument is null.
        assertNull(Engine.last("PlayableListener_onError").args[4]);
    }

    @Test
    public void playableWithoutAResultIsAnError() {
        playable("https://playables.invalid/p1");
        // a result of another request is not the playable's
        shadowOf(game.get()).callOnActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra(PlayableAdsActivity.EXTRA_CALLBACK_RESULT, PlayableAdsActivity.RESULT_WIN_CODE));
        // Cancelling without data is reported as an error, not a loss.
        shadowOf(game.get()).receiveResult(playableIntent, Activity.RESULT_CANCELED, null);
        Engine.settle();
        // The RESULT_WIN_CODE delivered under the other request code must not count as a win.
        assertNull(Engine.last("PlayableListener_onWin"));
        assertEquals("The playable ended without a result.", Engine.last("PlayableListener_onError").args[3]);
    }

    @Test
    public void playableFirstOutcomeWins() throws Exception {
        PlayableAdsActivity activity = playable("https://playables.invalid/p1");
        // Only the first outcome, "lose", counts; the later win, the null message and the back
        // press change nothing.
        post(activity, "lose", null);
        post(activity, "win", null);
        post(activity, null, null);
        activity.onBackPressed();
        handBack(activity);
        assertEquals(1, Engine.calls("PlayableListener_onLose").size());
        assertNull(Engine.last("PlayableListener_onWin"));
        assertNull(Engine.last("PlayableListener_onError"));
    }

    @Test
    public void configIsDecodedInItsOrder() {
        // Test-suite mode is switched on, so the check below sees its effect on revenue.
        init(true);
        AndroidAdvertisingProtocol.addAdRevenueListener(h, 13, 14);
        AndroidAdvertisingProtocol.playRewardedVideoAd(h, 9, 10);
        Engine.settle();
        IronSource sdk = sdk();
        assertEquals("user-1", sdk.getMetaData("user_id"));
        assertEquals("segment-a", sdk.getMetaData("segment"));
        assertEquals("true", sdk.getMetaData("is_child_directed"));
        assertEquals("true", sdk.getMetaData("test_suite"));
        assertEquals("false", sdk.getMetaData("adapters_debug"));
        // the rewarded placement came last but one; test-suite ads earn nothing
        assertNull(Engine.last("AdRevenueListener_onAdRevenueReceived"));
        // Pointer 13 is told that the impression had no revenue.
        assertEquals(13L, Engine.last("AdRevenueListener_onAdRevenueEmpty").args[0]);
    }
}
