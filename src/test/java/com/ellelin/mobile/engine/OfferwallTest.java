/*
 * Drives the offerwall bridge through AndroidOfferwallProtocol with a fresh game and handle for
 * each test, and checks both the listener calls the engine records and the properties that reach
 * the offerwall SDK object, read by reflection through AdvertisingTest.field. Config bytes follow
 * the engine encoding: a null flag, the SDK key, the user id, three flags, then a counted list of
 * placements. Calls that report through listeners need Engine.settle before their results are
 * read, while the privacy and segment setters are checked straight after the call.
 */
package com.ellelin.mobile.engine;

import static com.ellelin.mobile.engine.AdvertisingTest.ordinal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ellelin.mobile.api.advertising.AndroidOfferwallProtocol;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.offerwall.sdk.Offerwall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The offerwall jobs as the engine drives them, and the segment decoding. */
@RunWith(RobolectricTestRunner.class)
public class OfferwallTest {

    private int h;

    @Before
    public void start() {
        Engine.startGame();
        h = AndroidOfferwallProtocol.link();
    }

    private static byte[] config(String sdkKey, String userId, String... placements) {
        MemoryOutputStream out = new MemoryOutputStream();
        out.writeBoolean(false);
        ObjectMapper.writeString(sdkKey, out);
        ObjectMapper.writeString(userId, out);
        // The three flags are true, false and false; the first shows up as the "child_directed"
        // property.
        out.writeBoolean(true);
        out.writeBoolean(false);
        out.writeBoolean(false);
        // The placement count comes first as an int, followed by each name.
        out.writeInt(placements.length);
        for (String placement : placements) {
            ObjectMapper.writeString(placement, out);
        }
        return out.getByteArray();
    }

    private Offerwall offerwall() {
        return (Offerwall) AdvertisingTest.field(AndroidOfferwallProtocol.getImplementation(h), "offerwall");
    }

    private static Object[] last(String name) {
        Object[] args = Engine.last(name).args;
        // Drops the two listener pointers and keeps only the payload.
        return Arrays.copyOfRange(args, 2, args.length);
    }

    @Test
    public void initialisesWithSuccessFailureOrWarning() {
        // The empty key fails with the key appended after "Invalid SDK key: ". A null user id
        // still connects, giving a warning and success on pointer 3.
        AndroidOfferwallProtocol.init(h, config("", "u1"), 1, 2);
        AndroidOfferwallProtocol.init(h, config("key", null, "main"), 3, 4);
        Engine.settle();
        assertEquals("Invalid SDK key: ", last("OfferwallInitListener_onFailure")[0]);
        assertEquals("Connected without a user id", last("OfferwallInitListener_onWarning")[0]);
        assertEquals(3L, Engine.last("OfferwallInitListener_onSuccess").args[0]);
        assertEquals("true", offerwall().getProperty("child_directed"));
    }

    @Test
    public void requestsAndShowsAPlacement() {
        // Asked before init, "main" fails with code 2; after init "shop" fails with code 3, since
        // it is not among the configured placements.
        AndroidOfferwallProtocol.requestOfferwall(h, "main", 5, 6);
        AndroidOfferwallProtocol.init(h, config("key", "u1", "main"), 3, 4);
        AndroidOfferwallProtocol.requestOfferwall(h, "main", 5, 6);
        AndroidOfferwallProtocol.requestOfferwall(h, "shop", 5, 6);
        Engine.settle();
        // Two failures are recorded, so the first is picked and its payload cut out as placement,
        // code and message.
        assertEquals(Arrays.asList("main", 2, "Not connected"),
                Arrays.asList(Engine.calls("OfferwallRequestListener_onFailure").get(0).args).subList(2, 5));
        assertEquals(Arrays.asList("shop", 3, "No content for placement shop"),
                Arrays.asList(last("OfferwallRequestListener_onFailure")));
        assertEquals("main", last("OfferwallRequestListener_onSuccess")[0]);
        assertTrue(AndroidOfferwallProtocol.isOfferwallReady(h, "main"));

        AndroidOfferwallProtocol.showOfferwall(h, "main", 7, 8);
        Engine.settle();
        // Showing a placement uses up its readiness; dismissing the dialog reports it closed, and
        // a second show reports it not ready.
        assertFalse(AndroidOfferwallProtocol.isOfferwallReady(h, "main"));
        ShadowDialog.getLatestDialog().dismiss();
        AndroidOfferwallProtocol.showOfferwall(h, "main", 7, 8);
        Engine.settle();
        assertEquals("main", last("OfferwallShowListener_onOfferwallClosed")[0]);
        assertEquals("main", last("OfferwallShowListener_onOfferwallNotReady")[0]);
    }

    @Test
    public void setsTheUserId() {
        AndroidOfferwallProtocol.init(h, config("key", "u1", "main"), 3, 4);
        // An empty id is refused; "u2" then replaces "u1" on the SDK.
        AndroidOfferwallProtocol.setUserId(h, "", 9, 10);
        AndroidOfferwallProtocol.setUserId(h, "u2", 11, 12);
        Engine.settle();
        assertEquals("Empty user id", last("OfferwallUserIdListener_onSetUserIdFailure")[0]);
        assertEquals(11L, Engine.last("OfferwallUserIdListener_onSetUserIdSuccess").args[0]);
        assertEquals("u2", offerwall().getProperty("user_id"));
    }

    @Test
    public void privacyChoicesAndSegmentReachTheSdk() {
        AndroidOfferwallProtocol.setGdprApplies(h, true);
        AndroidOfferwallProtocol.setUserConsent(h, false);
        AndroidOfferwallProtocol.setCcpaCompliance(h, true);
        // Segment ordinal 2 reaches the SDK as "VIP".
        AndroidOfferwallProtocol.setUserSegment(h, ordinal(2));
        Offerwall offerwall = offerwall();
        assertEquals("true", offerwall.getProperty("gdpr_applies"));
        assertEquals("false", offerwall.getProperty("user_consent"));
        assertEquals("true", offerwall.getProperty("ccpa"));
        assertEquals("VIP", offerwall.getProperty("user_segment"));
    }

    @Test
    public void segmentIsDecodedByOrdinalOrNull() {
        AndroidOfferwallProtocol.setUserSegment(h, ordinal(1));
        assertEquals("PAYER", offerwall().getProperty("user_segment"));
        // A single byte 1 sets the null flag and stores the text "null". Ordinal 3 lies past the
        // segments and throws ArrayIndexOutOfBoundsException instead of mapping to a default.
        AndroidOfferwallProtocol.setUserSegment(h, new byte[] {1});
        assertEquals("null", offerwall().getProperty("user_segment"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> AndroidOfferwallProtocol.setUserSegment(h, ordinal(3)));
    }
}
