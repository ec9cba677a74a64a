/*
 * Starts the game under Robolectric and drives the AppsFlyer protocol's static calls through a
 * handle from link(). It then checks the log lines under the AppsFlyer tag and the callbacks
 * Engine records. start() optionally delivers a launch link, then links, sets the log level and
 * inits. Each test calls Engine.settle() before it checks anything. A callback's first argument is
 * the first id passed with the call that set it up.
 */
package com.ellelin.mobile.api.appsflyer;

import static com.ellelin.mobile.api.appsflyer.AndroidAppsFlyerProtocol.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/** The AppsFlyer jobs as the engine drives them; the SDK stand-in logs what it would send. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest {
    /**
     * The handle from the latest start(), used by each call in a test.
     */
    private int h;

    /** Starts the game with this launch link (or none), links, inits with log level VERBOSE. */
    private ActivityController<BaseActivity> start(String link) {
        ActivityController<BaseActivity> game = Engine.startGame();
        // A launch link arrives as an ACTION_VIEW intent on the started game, before link() and
        // init run.
        if (link != null) {
            game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
        h = link();
        setLogLevel(h, 5);
        appsFlyerInit(h, "app", "ignored", "invite");
        // Runs the work init queued before the test goes on.
        Engine.settle();
        return game;
    }

    /**
     * All messages logged under the AppsFlyer tag so far, one per line.
     */
    private static String sent() {
        return ShadowLog.getLogsForTag("AppsFlyer").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /**
     * Takes keys and values in alternating order, and LinkedHashMap keeps that order. For example,
     * map("a","1","b","2") gives {a=1, b=2}. An odd count throws ArrayIndexOutOfBoundsException,
     * and a repeated key keeps its last value.
     */
    private static byte[] map(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return ObjectMapper.convert_StringToStringMap_To_ByteArray(map);
    }

    @Test
    public void initStartsTrackingOnceWithTheManifestDevKey() {
        start(null);
        addConversionDataListener(h, 1, 2);
        addOneLinkListener(h, 3, 4);
        startTracking(h);
        startTracking(h);
        Engine.settle();
        // Splitting on the launch line gives one piece more than the number of times it occurs,
        // e.g. two pieces for one launch. So the two startTracking calls must send it only once.
        assertEquals(1, sent().split("launch \\| devKey=placeholderDevKey00000").length - 1);
        Engine.Call call = Engine.last("ConversionDataListener_onConversionDataSuccess");
        Map<String, String> data = ObjectMapper.convert_ByteArray_To_StringToStringMap((byte[]) call.args[2]);
        assertEquals("Organic", data.get("af_status"));
        assertEquals("true", data.get("is_first_launch"));
        // The callback's first argument is the first id given to addConversionDataListener.
        assertEquals(1L, call.args[0]);
        assertNotNull(Engine.last("OneLinkListener_onOneLinkNotFound"));
    }

    @Test
    public void stopTrackingStopsSending() {
        start(null);
        stopTracking(h);
        appsFlyerEmit(h, "level_up", map());
        Engine.settle();
        // After stopTracking, events are only logged as not sent.
        assertTrue(sent().contains("stopped, not sent: event level_up"));
    }

    @Test
    public void eventsAndPurchases() {
        start(null);
        appsFlyerEmit(h, "level_up", map("level", "3"));
        // A purchase with a price becomes af_purchase: iap id, currency and price map to the af_
        // keys, and the extra x entry is not among them.
        appsFlyerEmit(h, "buy", map("iap id", "gems", "currency", "USD", "x", "y"), 4.99);
        // With a price of 0, the expected event carries an empty parameter map.
        appsFlyerEmit(h, "tutorial", map("step", "2"), 0);
        Engine.settle();
        assertTrue(sent().contains("event level_up {level=3}"));
        assertTrue(sent().contains("event af_purchase {af_content_id=gems, af_content_type=InApp, af_currency=USD, af_revenue=4.99}"));
        assertTrue(sent().contains("event tutorial {}"));
    }

    @Test
    public void customerUserIdGoesWithRequests() {
        start(null);
        appsFlyerSetCustomerId(h, "u42");
        Engine.settle();
        // The customer id goes out as its own event and is also appended to the request line after
        // the dev key.
        assertTrue(sent().contains("event customer_id {af_customer_user_id=u42} | devKey=placeholderDevKey00000 customerUserId=u42"));
    }

    @Test
    public void privacySettingsAndConsentGoWithRequests() {
        start(null);
        setCollectAndroidID(h, false);
        setCollectIMEI(h, false);
        setSharingFilterForAllPartners(h);
        appsFlyerWaitForAttUserAuthorizationWithTimeoutInterval(h, 10);
        // Data usage denied, ads personalization and ad storage granted.
        setConsent(h, false, true, true);
        appsFlyerEmit(h, "e", map());
        Engine.settle();
        // One request line lists consent, the tcf flag, both collection flags and the sharing
        // filter, in this order.
        assertTrue(sent().contains("consent={gdpr=true dataUsage=false adsPersonalization=true adStorage=true}"
                + " tcf=true collectAndroidId=false collectImei=false sharingFilter=all"));
        setCollectAndroidID(h, true);
        setCollectIMEI(h, true);
    }

    @Test
    public void logLevelIsClampedToTheSdkLevels() {
        start(null);
        // A level below the range leaves the quiet event unlogged, and one above it is clamped to
        // VERBOSE, as the logged setLogLevel line shows.
        setLogLevel(h, -3);
        appsFlyerEmit(h, "quiet", map());
        setLogLevel(h, 99);
        appsFlyerEmit(h, "loud", map());
        Engine.settle();
        assertFalse(sent().contains("quiet"));
        assertTrue(sent().contains("setLogLevel VERBOSE"));
        assertTrue(sent().contains("event loud"));
    }

    @Test
    public void uidAndPluginInfo() throws Exception {
        start(null);
        String uid = getAppsFlyerUID(h);
        // The id is digits, a hyphen, then digits, and it is the same on each call.
        assertTrue(uid, uid.matches("\\d+-\\d+"));
        assertEquals(uid, getAppsFlyerUID(h));
        DataInputStream info = new DataInputStream(new ByteArrayInputStream(getPluginInfo(h)));
        assertFalse(info.readBoolean());
        assertEquals("AppsFlyer SDK: 6.13.0", ObjectMapper.readString(info));
    }

    @Test
    public void anUnreadableLinkFailsConversionDataAndDeepLink() {
        // A mailto link is not an attribution link, so both conversion data and the deep link
        // fail.
        start("mailto:someone");
        addConversionDataListener(h, 1, 2);
        addOneLinkListener(h, 3, 4);
        startTracking(h);
        Engine.settle();
        Engine.Call fail = Engine.last("ConversionDataListener_onConversionDataFail");
        assertEquals("[0, 0, 0, 0, 0]", java.util.Arrays.toString((byte[]) fail.args[2]));
        assertEquals("Invalid attribution link: mailto:someone", fail.args[3]);
        assertNotNull(Engine.last("OneLinkListener_onOneLinkError"));
    }

    @Test
    public void oneLinkFoundIsDeliveredAndReplayedToALaterListener() {
        start("https://app.onelink.me/abc?pid=email&c=spring&deep_link_value=gems&af_sub1=s1");
        addConversionDataListener(h, 1, 2);
        startTracking(h);
        Engine.settle();
        assertEquals("Non-organic", ObjectMapper.convert_ByteArray_To_StringToStringMap(
                (byte[]) Engine.last("ConversionDataListener_onConversionDataSuccess").args[2]).get("af_status"));
        // The deep-link listener is added after tracking started, and it still gets the found
        // link.
        addOneLinkListener(h, 3, 4);
        Engine.settle();
        Object[] a = Engine.last("OneLinkListener_onFetchOneLink").args;
        assertEquals("spring", ObjectMapper.convert_ByteArray_To_StringToStringMap((byte[]) a[2]).get("campaign"));
        // Arguments 3 to 13 are joined with bars: gems from deep_link_value, email from pid,
        // spring from c and s1 from af_sub1. The rest are empty except the final false.
        assertEquals("gems||email|spring||s1|||||false", a[3] + "|" + a[4] + "|" + a[5] + "|" + a[6] + "|" + a[7] + "|" + a[8]
                + "|" + a[9] + "|" + a[10] + "|" + a[11] + "|" + a[12] + "|" + a[13]);
    }

    @Test
    public void inviteLinkOnTheOneLinkTemplate() {
        start(null);
        // The first invite follows the template given at start()'s init. Re-initializing with null
        // for those two values makes the second invite fail, reported with its first id, 7.
        generateInviteUrl(h, "chat", "friend", 5, 6);
        appsFlyerInit(h, "app", null, null);
        generateInviteUrl(h, "chat", null, 7, 8);
        Engine.settle();
        String link = (String) Engine.last("GenerateInviteLinkListener_onInviteLinkSuccess").args[2];
        // The channel becomes deep_link_sub1 and the referrer becomes af_r, after the inviting
        // user's id.
        assertTrue(link, link.matches("https://app\\.onelink\\.me/invite\\?pid=af_app_invites&af_referrer_uid=\\d+-\\d+&deep_link_sub1=chat&af_r=friend"));
        assertEquals(7L, Engine.last("GenerateInviteLinkListener_onInviteLinkError").args[0]);
    }

    @Test
    public void aListenerReplacesTheLastAndRemovingClearsIt() {
        start(null);
        // The second listener replaces the first, so there is one success call, carrying id 2.
        addConversionDataListener(h, 1, 1);
        addConversionDataListener(h, 2, 2);
        startTracking(h);
        Engine.settle();
        assertEquals(1, Engine.calls("ConversionDataListener_onConversionDataSuccess").size());
        assertEquals(2L, Engine.last("ConversionDataListener_onConversionDataSuccess").args[0]);
        // Removing takes ids other than the listener's own and still clears it.
        removeConversionDataListener(h, 9, 9);
        addOneLinkListener(h, 3, 3);
        removeOneLinkListener(h, 3, 3);
        // Tracking on freshly linked handles delivers no further success call, since the listener
        // was removed.
        link();
        startTracking(link());
        Engine.settle();
        assertEquals(1, Engine.calls("ConversionDataListener_onConversionDataSuccess").size());
    }
}
