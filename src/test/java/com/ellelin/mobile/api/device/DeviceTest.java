/*
 * Checks the device protocol's answers under Robolectric: identity, version and locale values, the
 * form factor, the info map, display metrics and media volume with their change listeners, exit,
 * handle slots and ObjectMapper's null flags. start keeps the activity controller, so tests can
 * push configuration changes and check finishing. restore puts back the default locale and time
 * zone that identity changes. Answers in the byte form begin with a boolean null flag, read first
 * and expected false. Listener tests register ids, cause a change, settle the engine and count the
 * recorded callbacks.
 */
package com.ellelin.mobile.api.device;

import static com.ellelin.mobile.api.device.AndroidDeviceApiProtocol.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.engine.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private static final String METRICS = "DisplayMetricsChangedListener_onDisplayMetricsChanged";
    private static final String VOLUME = "MediaVolumeStateListener_onMediaVolumeStateChanged";

    /**
     * Saved before any test changes them and restored in restore.
     */
    private final Locale locale = Locale.getDefault();
    private final TimeZone timeZone = TimeZone.getDefault();
    private ActivityController<BaseActivity> game;
    private int h;

    @Before
    public void start() {
        game = Engine.startGame();
        h = link();
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
        TimeZone.setDefault(timeZone);
    }

    /**
     * Wraps an answer for reading with DataInputStream: big-endian ints and floats, one byte per
     * boolean.
     */
    private static DataInputStream read(byte[] bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    /**
     * The first byte is the null flag and must be false; the form factor follows as an int
     * ordinal.
     */
    private int formFactor() throws IOException {
        DataInputStream in = read(getFormFactor(h));
        assertFalse(in.readBoolean());
        return in.readInt();
    }

    @Test
    public void identity() {
        // The expected id is rebuilt from this id string's hash: the hash is the high half, and
        // the complement of the hash shifted left 16 bits is the low half.
        long hash = "5a1b2c3d4e5f6071".hashCode();
        assertEquals(new java.util.UUID(hash, ~(hash << 16)).toString(), getDeviceId(h));
        // Without an ANDROID_ID the id is that of hash 0.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // With hash 0 the high half is 0 and the low half is ~0, all one bits, which prints as
        // this string.
        assertEquals("00000000-0000-0000-ffff-ffffffffffff", new AndroidDeviceApi(RuntimeEnvironment.getApplication()).getDeviceId());
        assertEquals(Build.SUPPORTED_ABIS[0], getABI(h));
        assertEquals("1.85", getAppVersion(h));
        // Language and locale come from the default locale, and the zone name and raw offset from
        // the default time zone; Tokyo's offset is 9 hours, 32,400,000 ms.
        Locale.setDefault(new Locale("fr", "CA"));
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals("fr", getDefaultLanguage(h));
        assertEquals("fr_CA", getLocale(h));
        assertEquals("JST", getTimeZone(h));
        assertEquals(9 * 3600 * 1000, getTimeZoneRawOffset(h));
    }

    @Test
    public void appVersionUnknownWithoutPackageInfo() {
        Context app = RuntimeEnvironment.getApplication();
        // With the app's package removed, no package info is found and the fixed text "version
        // unknown" is returned.
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        assertEquals("version unknown", getAppVersion(h));
    }

    @Test
    public void formFactorByChecksInOrder() throws IOException {
        // Checked in order: the default screen is a phone, a smallest width of 600dp makes a
        // tablet, a hinge angle sensor turns it back into a phone, and the org.chromium.arc
        // feature added on top gives desktop.
        assertEquals(DeviceFormFactor.PHONE.ordinal(), formFactor());
        RuntimeEnvironment.setQualifiers("sw600dp");
        assertEquals(DeviceFormFactor.TABLET.ordinal(), formFactor());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("android.hardware.sensor.hinge_angle", true);
        assertEquals(DeviceFormFactor.PHONE.ordinal(), formFactor());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("org.chromium.arc", true);
        assertEquals(DeviceFormFactor.DESKTOP.ordinal(), formFactor());
    }

    @Test
    public void infoMapAndEntryWithDefault() {
        // The whole map decodes from the byte form; the single-key call returns the value, or the
        // given fallback when the key is absent.
        Map<String, String> info = ObjectMapper.convert_ByteArray_To_StringToStringMap(getInfo(h));
        assertEquals("Android", info.get("system.name"));
        assertEquals("PHONE", info.get("device.form.factor"));
        assertEquals("1.85", info.get("android.version.name"));
        assertEquals("android", getInfo(h, "platform.name", "x"));
        assertEquals("fallback", getInfo(h, "no.such.key", "fallback"));
    }

    @Test
    public void displayMetricsAndTheirChanges() throws IOException {
        // The form is the null flag, then width, height and density dpi as ints and the density
        // scale as a float; the default screen here is 320 by 470 at 160 dpi, scale 1.0.
        DataInputStream in = read(getDisplayMetricsData(h));
        assertFalse(in.readBoolean());
        assertEquals(320, in.readInt());
        assertEquals(470, in.readInt());
        assertEquals(160, in.readInt());
        assertEquals(1.0f, in.readFloat(), 0f);

        addDisplayMetricsChangedListener(h, 7, 8);
        game.configurationChange(); // nothing changed: the listener is not told
        Engine.settle();
        assertNull(Engine.last(METRICS));

        // w640dp-h360dp at xhdpi gives 1280 by 720 pixels at 320 dpi and scale 2.0, since each dp
        // is two pixels.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-xhdpi");
        game.configurationChange();
        Engine.settle();
        Engine.Call call = Engine.last(METRICS);
        assertEquals(7L, call.args[0]);
        assertEquals(8L, call.args[1]);
        in = read((byte[]) call.args[2]);
        assertFalse(in.readBoolean());
        assertEquals(1280, in.readInt());
        assertEquals(720, in.readInt());
        assertEquals(320, in.readInt());
        assertEquals(2.0f, in.readFloat(), 0f);

        // After removal, a further change adds no callback, so the count stays at the one change
        // seen above.
        removeDisplayMetricsChangedListener(h, 7, 8);
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        game.configurationChange();
        Engine.settle();
        assertEquals(1, Engine.calls(METRICS).size());
    }

    @Test
    public void mediaVolumeAndItsChanges() {
        Context app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music stream volume 0 makes isMediaVolumeOn false before the listener is added.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        assertTrue(isMediaVolumeListenerAvailable(h));
        assertFalse(isMediaVolumeOn(h));
        addMediaVolumeStateListener(h, 3, 4);

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // A broadcast for the ring stream is not acted on even though music volume changed, so
        // only music stream broadcasts are read.
        Intent ringVolume = new Intent(VolumeChangesBroadcastReceiver.VOLUME_CHANGED_ACTION)
                .putExtra(VolumeChangesBroadcastReceiver.EXTRA_VOLUME_STREAM_TYPE, AudioManager.STREAM_RING);
        app.sendBroadcast(ringVolume); // another stream: not taken
        Engine.settle();
        assertNull(Engine.last(VOLUME));

        Intent musicVolume = new Intent(VolumeChangesBroadcastReceiver.VOLUME_CHANGED_ACTION)
                .putExtra(VolumeChangesBroadcastReceiver.EXTRA_VOLUME_STREAM_TYPE, AudioManager.STREAM_MUSIC);
        app.sendBroadcast(musicVolume);
        app.sendBroadcast(musicVolume); // no change: not told again
        Engine.settle();
        assertTrue(isMediaVolumeOn(h));
        // Two identical broadcasts give one callback, because the listener is told only when the
        // on or off state changes; argument 2 is the new state.
        assertEquals(1, Engine.calls(VOLUME).size());
        assertEquals(true, Engine.last(VOLUME).args[2]);

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // A headset plug broadcast also makes the state be checked again, so the drop to volume 0
        // is reported as false.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        Engine.settle();
        assertEquals(false, Engine.last(VOLUME).args[2]);

        removeMediaVolumeStateListener(h, 3, 4);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        app.sendBroadcast(musicVolume);
        Engine.settle();
        // After removal no callback is added, and the count stays at the two state changes already
        // seen.
        assertEquals(2, Engine.calls(VOLUME).size());
    }

    @Test
    public void exitFinishesTheGame() {
        // exit finishes the activity that the game started.
        exit(h);
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void handleSlotsAreReusedAfterUnlink() {
        // Unlinking frees h's slot, the next link gives the same number back, and the other handle
        // keeps its implementation. A negative handle, or one never given out such as other + 1,
        // throws.
        int other = link();
        unlink(h);
        assertNull(getImplementation(h));
        assertEquals(h, link());
        assertNotNull(getImplementation(other));
        assertThrows(RuntimeException.class, () -> unlink(-1));
        assertThrows(RuntimeException.class, () -> getImplementation(other + 1));
    }

    @Test
    public void nullFlagsInTheLayouts() throws IOException {
        // The first byte is a null flag: {1} alone means null and a present value starts with 0,
        // so false is {0, 0}. The map round trip keeps null values and non-Latin keys.
        assertArrayEquals(new byte[] {1}, ObjectMapper.convert_StringToStringMap_To_ByteArray(null));
        assertArrayEquals(new byte[] {1}, ObjectMapper.convert_Boolean_To_ByteArray(null));
        assertArrayEquals(new byte[] {0, 0}, ObjectMapper.convert_Boolean_To_ByteArray(false));
        assertNull(ObjectMapper.convert_ByteArray_To_StringArray(new byte[] {1}));
        Map<String, String> map = new java.util.LinkedHashMap<>();
        map.put("k", null);
        map.put("ключ", "v");
        assertEquals(map, ObjectMapper.convert_ByteArray_To_StringToStringMap(
                ObjectMapper.convert_StringToStringMap_To_ByteArray(map)));
    }
}
