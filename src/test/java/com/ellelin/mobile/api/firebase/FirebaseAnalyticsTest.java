/*
 * Drives the Firebase Analytics protocol through the engine the way the game calls it. Each test
 * checks two things: the messages logged under the tag "FA", one per uploaded event, and the
 * callbacks the engine records. Calls must come in this order: Engine.startGame, then link, then
 * initSDK. Every later protocol call takes the handle kept in h.
 */
package com.ellelin.mobile.api.firebase;

import static com.ellelin.mobile.api.firebase.AndroidFirebaseAnalyticsProtocol.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.stream.Collectors;

/** The Firebase Analytics jobs as the engine drives them; the SDK stand-in logs what it would upload. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalyticsTest {
    /**
     * Handle returned by link(); every protocol call takes it as its first argument.
     */
    private int h;

    private void start() {
        Engine.startGame();
        h = link();
        initSDK(h);
    }

    /**
     * Joins every message logged under "FA" with newlines, so a test can search all uploads at
     * once with contains.
     */
    private static String uploaded() {
        return ShadowLog.getLogsForTag("FA").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private static byte[] params(String key, String value) {
        return ObjectMapper.convert_StringToStringMap_To_ByteArray(Collections.singletonMap(key, value));
    }

    /**
     * Asks for the id under the given pointer and settles the engine so the callback is delivered.
     * It then takes the newest recorded callback, checks that it answers this pointer, and returns
     * its third argument, which can be null.
     */
    private String appInstanceId(long pointer) {
        getAppInstanceId(h, pointer, 0);
        Engine.settle();
        Engine.Call call = Engine.last("AppInstanceIdListener_onAppInstanceIdReceived");
        assertEquals(pointer, call.args[0]);
        return (String) call.args[2];
    }

    @Test
    public void callsBeforeInitAreDroppedThenEventsAreLogged() throws Exception {
        // A new process: nothing has initialised Firebase yet.
        java.lang.reflect.Field initialized = AndroidFirebaseAnalyticsApi.class.getDeclaredField("initialized");
        // getDeclaredField plus setAccessible lets the test write the flag whatever its
        // visibility. Passing null as the target works only because the field is static.
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        Engine.startGame();
        h = link();
        // Both calls come before initSDK, so the assertions below expect them dropped: no "early"
        // upload and no app-instance callback.
        logEvent(h, "early", params("a", "1"));
        getAppInstanceId(h, 1, 1);
        initSDK(h);
        logEvent(h, "purchase", params("item", "gem"));
        Engine.settle();
        assertFalse(uploaded().contains("early"));
        assertTrue(Engine.calls("AppInstanceIdListener_onAppInstanceIdReceived").isEmpty());
        assertTrue(uploaded().contains("Logging event: name=purchase, params={item=gem}"));
    }

    @Test
    public void appInstanceIdIsKeptUntilDataIsReset() {
        start();
        String id = appInstanceId(1);
        // The id must be exactly 32 lowercase hex characters; the id itself is the assertion
        // message.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, appInstanceId(2));
        // Resetting the data must yield a fresh id; before the reset, pointers 1 and 2 got the
        // same one.
        resetAnalyticsData(h);
        assertNotEquals(id, appInstanceId(3));
    }

    @Test
    public void userIdGoesWithEventsUntilReset() {
        start();
        setUserId(h, "u7");
        logPredictionEvent(h, "churn", "0.3");
        resetAnalyticsData(h);
        logEvent(h, "after", params("b", "2"));
        // The user id is attached to each event until the reset, and after it the uploaded line
        // shows userId=null.
        assertTrue(uploaded().contains("name=churn, params={value=0.3}, userId=u7"));
        assertTrue(uploaded().contains("name=after, params={b=2}, userId=null"));
    }

    @Test
    public void consentAndCollection() {
        start();
        // The four flags map in order to AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA and
        // AD_PERSONALIZATION; true shows as GRANTED and false as DENIED in the line checked below.
        setConsent(h, true, false, true, false);
        setConversionMeasurementEmail(h, "a@b.c");
        logEvent(h, "consented", params("c", "3"));
        // With ANALYTICS_STORAGE denied, the app instance id comes back null.
        assertNull(appInstanceId(4));
        // Once collection is off, later events are not uploaded at all.
        setAnalyticsCollectionEnabled(h, false);
        logEvent(h, "uncollected", params("d", "4"));
        assertTrue(uploaded().contains("name=consented, params={c=3}, userId=null, consent={AD_STORAGE=GRANTED,"
                + " ANALYTICS_STORAGE=DENIED, AD_USER_DATA=GRANTED, AD_PERSONALIZATION=DENIED}"));
        assertFalse(uploaded().contains("uncollected"));
    }
}
