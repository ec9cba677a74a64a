/*
 * Drives the Facebook protocol through the engine under Robolectric and checks the results in
 * engine callbacks, in protocol getters and in lines logged under the FacebookSDK tag. start
 * launches the game, links a handle and initializes the SDK through the protocol, so every test
 * but the first works on an initialized SDK. logIn runs a login and settles the engine before
 * results are read. Arrays and maps cross as bytes encoded and decoded with ObjectMapper.
 */
package com.ellelin.mobile.api.facebook;

import static com.ellelin.mobile.api.facebook.AndroidFacebookApiProtocol.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.engine.Engine;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

/** The Facebook jobs as the engine drives them; the SDK stand-in logs the app events it would send. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private int h;

    /**
     * Returns the controller so tests can send new intents or reach the activity.
     */
    private ActivityController<BaseActivity> start() {
        ActivityController<BaseActivity> game = Engine.startGame();
        h = link();
        sdkInit(h);
        return game;
    }

    /**
     * Joins every message under the tag with newlines, so a contains check can match any one
     * logged line.
     */
    private static String log() {
        return ShadowLog.getLogsForTag("FacebookSDK").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private static Map<String, String> map(Object bytes) {
        return ObjectMapper.convert_ByteArray_To_StringToStringMap((byte[]) bytes);
    }

    /**
     * Logs in with the given pointer as the first id and 0 as the second, then settles so the
     * login callback is recorded.
     */
    private void logIn(long pointer) {
        login(h, pointer, 0);
        Engine.settle();
    }

    @Test
    public void initReportsSuccessAndLogsTheActivationWithTheAppId() throws Exception {
        // Resets the SDK's static initialized flag by reflection, so this test sees an
        // uninitialized SDK even if an earlier test in the same process initialized it.
        java.lang.reflect.Field initialized = FacebookSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        BaseActivity game = Engine.startGame().get();
        h = link();
        // Login before init fails, while the later init reports success with its first id and logs
        // the activation event.
        logIn(1);
        sdkInit(h, 2, 3);
        Engine.settle();
        assertNotNull(Engine.last("LoginListener_onFail"));
        assertEquals(2L, Engine.last("InitListener_onSuccess").args[0]);
        assertTrue(log().contains("app event fb_mobile_activate_app {}"));
        // The ids the hand-written R holds name the app id and client token in the resources.
        assertEquals("000000000000000", game.getString(R.string.facebook_app_id));
        // The client token is checked only by its 32-character length.
        assertEquals(32, game.getString(R.string.facebook_client_token).length());
    }

    @Test
    public void settingsGoWithAppEvents() {
        start();
        enableDebugLogging(h);
        setAutoInitEnabled(h, false);
        setAutoLogAppEventsEnabled(h, true);
        setAdvertiserTrackingEnabled(h, false);
        setAdvertiserIdCollectionEnabled(h, false);
        // The options go as an encoded string array with country 1 and state 1000, and both appear
        // in the logged event line beside the advertiser-id setting.
        setDataProcessingOptions(h, ObjectMapper.convert_StringArray_To_ByteArray(new String[]{"LDU"}), 1, 1000);
        emitStatisticsEvent(h, "level", ObjectMapper.convert_StringToStringMap_To_ByteArray(Collections.singletonMap("n", "1")));
        assertTrue(log().contains("setAutoInitEnabled false"));
        assertTrue(log().contains("app event level {n=1} | dpo=[LDU] country=1 state=1000 advertiserId=false"));
        // These two calls check only that enabling collection and an empty options array are
        // accepted without throwing.
        setAdvertiserIdCollectionEnabled(h, true);
        setDataProcessingOptions(h, ObjectMapper.convert_StringArray_To_ByteArray(new String[0]), 0, 0);
    }

    @Test
    public void userDataIsHashedAndCleared() {
        start();
        // The stored JSON keeps only the three non-empty fields, under the keys country, em and
        // fn, each as a 64-character hex string instead of the given text.
        setUserData(h, " A@B.c ", "Ann", null, "", null, null, null, null, null, "de");
        assertEquals("{\"country\":\"959a45d44e6fcf58361ed004681556fe50129f2109e817dec098c00c9e5d2578\","
                + "\"em\":\"d648b243a3e817eaa3309e00e183483f2867baadf522099f0c2121770536b25a\","
                + "\"fn\":\"49915e0d7d4b402e3017d010bc1c0e83cac6c797d6c16e66340fe3268693a6a1\"}", getUserData(h));
        clearUserData(h);
        assertEquals("{}", getUserData(h));
    }

    @Test
    public void loginAndLogout() {
        start();
        logIn(4);
        // The token handed to the success callback is what getAccessToken returns until logout,
        // which empties it.
        String token = (String) Engine.last("LoginListener_onSuccess").args[2];
        assertTrue(isLoggedIn(h));
        assertEquals(token, getAccessToken(h));
        logout(h);
        assertFalse(isLoggedIn(h));
        assertEquals("", getAccessToken(h));
    }

    @Test
    public void profileAndItsChanges() {
        start();
        // Starts from a logged-out state so that the login changes the profile.
        logout(h);
        addListener(h, 21, 22);
        logIn(5);
        assertEquals("100000000000001 Stand-in User", getId(h) + " "
                + getFirstName(h) + " " + getLastName(h));
        byte[] picture = getProfilePicture(h);
        assertTrue(picture.length > 0);
        removeListener(h, 21, 22);
        logout(h);
        Engine.settle();
        // Listener 21 sees one profile change, the login; the logout comes after removal and is
        // not reported.
        assertEquals(1, Engine.calls("ProfileListener_onChanged").stream().filter(c -> c.args[0].equals(21L)).count());
        // Once logged out there is no picture and null is returned.
        assertNull(getProfilePicture(h));
    }

    @Test
    public void immediateAndDeferredDeepLinks() {
        ActivityController<BaseActivity> game = start();
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/level?id=7")));
        // The deferred link is read from this property while the listener is added, so finally
        // clears it right after to keep it out of other tests.
        System.setProperty("facebook.deferredAppLink", "game://install/offer?code=x");
        try {
            addDeepLinkListener(h, 31, 32);
        } finally {
            System.clearProperty("facebook.deferredAppLink");
        }
        // The link in the intent present when the listener was added is delivered too, along with
        // this one; the link sent after removal is not, so the paths are [/level, /shop].
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/shop")));
        removeDeepLinkListener(h, 31, 32);
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/gone")));
        Engine.settle();
        Object[] deferred = Engine.last("DeepLinkListener_onFetchDeferredDeepLink").args;
        // The deferred link's arguments from index 2 are the scheme, host and path, then the query
        // as an encoded map.
        assertEquals("game install /offer x", deferred[2] + " " + deferred[3] + " " + deferred[4] + " " + map(deferred[5]).get("code"));
        assertEquals("[/level, /shop]", Engine.calls("DeepLinkListener_onFetchDeepLink").stream().map(c -> c.args[4]).collect(Collectors.toList()).toString());
        assertEquals("7", map(Engine.calls("DeepLinkListener_onFetchDeepLink").get(0).args[5]).get("id"));
    }

    @Test
    public void visitFacebookOnTheWebWithoutTheApp() {
        ActivityController<BaseActivity> game = start();
        // With no activity for https links a visit is not possible; once a browser activity with
        // that filter is registered, it is.
        assertFalse(canVisitFacebook(h, "123", "gamepage"));
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(game.get().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(game.get().getPackageManager()).addIntentFilterForActivity(browser, web);
        assertTrue(canVisitFacebook(h, "123", "gamepage"));
        visitFacebook(h, "123", "gamepage");
        // The web address is built from the second string, the page name, not from the first.
        assertEquals("https://www.facebook.com/gamepage", shadowOf(game.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void pluginInfo() throws Exception {
        start();
        DataInputStream info = new DataInputStream(new ByteArrayInputStream(getPluginInfo(h)));
        // The null flag comes first, then the text read with ObjectMapper.readString.
        assertFalse(info.readBoolean());
        assertEquals("Facebook SDK: 16.0.0", ObjectMapper.readString(info));
    }
}
