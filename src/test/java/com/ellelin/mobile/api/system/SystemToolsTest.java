/*
 * Exercises AndroidSystemToolsProtocol's static entry points against a freshly started game
 * activity. Each test checks what a call leaves behind on the platform: the clipboard, started
 * intents, permission requests, dialogs, install source or dynamic shortcuts. Calls that answer
 * later are read through the engine's callbacks after settling or awaiting; the rest return their
 * result directly. ordinal builds the enum payload the protocol takes and returns. started pops
 * the next started intent, so several starts in one test are read in the order they happened.
 */
package com.ellelin.mobile.api.system;

import static org.junit.Assert.*;
import static com.ellelin.mobile.api.system.AndroidSystemToolsProtocol.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.engine.Callbacks;
import com.ellelin.mobile.engine.Engine;
import com.ellelin.mobile.utils.MemoryOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SystemToolsTest {
    private ActivityController<BaseActivity> game;
    private BaseActivity activity;
    private int h;

    @Before
    public void start() {
        game = Engine.startGame();
        activity = game.get();
        h = link();
    }

    /**
     * A false boolean followed by the int ordinal. getInstallLocation returns the same form, so it
     * is compared byte for byte with ordinal(0).
     */
    private static byte[] ordinal(int ordinal) {
        MemoryOutputStream out = new MemoryOutputStream();
        out.writeBoolean(false);
        out.writeInt(ordinal);
        return out.getByteArray();
    }

    private Intent started() {
        // Each call removes the intent it returns from the shadow's queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void textGoesToTheClipboard() {
        putToClipboard(h, "code 42");
        assertEquals("code 42", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void uptimeIsTheTimeSinceBoot() {
        // The values are equal because Robolectric's clock stays still unless a test advances it.
        assertEquals(SystemClock.elapsedRealtime(), getSystemUptime(h));
    }

    @Test
    public void aStringIsSharedThroughAChooser() {
        shareString(h, "Join me", "Share with");
        // The share is wrapped in a chooser: the title sits on the chooser, and the text on the
        // inner ACTION_SEND intent.
        Intent chooser = started();
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Join me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theApkPathIsTheInstalledPackage() {
        assertEquals(activity.getPackageCodePath(), getApkPath(h));
    }

    @Test
    public void memoryUsageArrivesLater() throws Exception {
        getMemoryUsageMb(h, 1, 2);
        // The usage arrives through a callback, so it is awaited; only a non-negative value is
        // required.
        assertTrue((int) Callbacks.await("MemoryUsageListener_onMemoryUsageUpdated").args[2] >= 0);
    }

    @Test
    public void settingsScreensOpen() {
        assertTrue(openSystemSettings(h));
        Intent app = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.getAction());
        // The app details screen is addressed by a package: URI, while the notification settings
        // screen takes the package as an extra.
        assertEquals("package:" + activity.getPackageName(), app.getDataString());
        assertTrue(openNotificationsSettings(h));
        assertEquals(activity.getPackageName(), started().getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void aPermissionIsAskedFor() throws Exception {
        // Ordinal 0 asks for the camera permission, which is not yet granted.
        assertFalse(hasPermission(h, ordinal(0)));
        askForPermission(h, ordinal(0), 1, 2);
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // 1901 is the request code for these requests, separate from the 1900 used by the
        // notification permission. A 0 in the results is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1901, new String[]{"android.permission.CAMERA"}, new int[]{0});
        Engine.settle();
        assertEquals("[0]", Callbacks.ordinals("PermissionListener_onPermissionGranted"));
    }

    @Test
    public void permissionResultsReachOnlyTheirListeners() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        // Three requests: ordinal 1, whose permission is already granted, then ordinal 2 and
        // ordinal 0. The single result below names only the notifications permission, with -1,
        // PERMISSION_DENIED.
        askForPermission(h, ordinal(1), 1, 2);
        askForPermission(h, ordinal(2), 3, 4);
        askForPermission(h, ordinal(0), 5, 6);
        activity.onRequestPermissionsResult(1901, new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{-1});
        Engine.settle();
        // MICROPHONE, already granted, is answered at once; CAMERA, still pending, not at all.
        assertEquals("[1]", Callbacks.ordinals("PermissionListener_onPermissionGranted"));
        Engine.Call denied = Engine.last("PermissionListener_onPermissionDenied");
        // The denial goes to the listener of the ordinal 2 request, whose first number was 3, with
        // a message naming the permission.
        assertEquals(3L, denied.args[0]);
        assertEquals("[2]", Callbacks.ordinals("PermissionListener_onPermissionDenied"));
        assertEquals("android.permission.POST_NOTIFICATIONS permission is not granted", denied.args[3]);
    }

    @Test
    public void aDialogReportsItsButton() throws Exception {
        // An empty neutral label hides the neutral button; the arguments before it give the title,
        // the message and the other two labels.
        showDialog(h, "Quit?", "Progress is saved.", "Yes", "No", "", true, 1, 2);
        Engine.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Engine.settle();
        assertEquals("[1]", Callbacks.ordinals("DialogResultListener_onDialogFinished")); // CANCEL
    }

    @Test
    public void deviceLogsGoToAMailApp() throws Exception {
        generateAndSendDeviceLogs(h, "support@example.com", 1, 2);
        // The file path comes back as the third argument. The file holds logcat output, recognised
        // by the line that opens the main buffer.
        String file = (String) Callbacks.await("LogListener_onSuccess").args[2];
        assertTrue(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file))).contains("beginning of main"));
        // The mail intent is wrapped in the started chooser. It carries the address passed in, and
        // the file as a content URI attachment.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("content", ((android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void installInfoTellsWhereFrom() {
        assertArrayEquals(ordinal(0), getInstallLocation(h)); // INTERNAL
        assertFalse(wasInstalledFromMarket(h));
        // Setting the store's package as both initiating and installing package makes
        // wasInstalledFromMarket true.
        shadowOf(activity.getPackageManager()).setInstallSourceInfo(activity.getPackageName(), "com.android.vending", "com.android.vending");
        assertTrue(wasInstalledFromMarket(h));
    }

    @Test
    public void ratingAndTheStorePage() {
        askRateApplication(h, 1, 2);
        Engine.settle();
        // The third argument reports that the rating request was shown.
        assertEquals(true, Engine.last("RequestRatingListener_onShown").args[2]);
        openReviewURL(h, "com.example.game");
        assertEquals("market://details?id=com.example.game", started().getDataString());
    }

    @Test
    public void quickActionsAreSetListedOpenedAndRemoved() {
        setQuickAction(h, "build", "notification_icon", "Build", "Open the builder",
                convert_StringToStringMap_To_ByteArray(Map.of("slot", "2")));
        // A quick action with no icon, an empty description and a null extras map is accepted.
        setQuickAction(h, "mail", null, "Mail", "", convert_StringToStringMap_To_ByteArray(null));
        // Ids come back as a string array and are compared as a set, since their order is not
        // asserted.
        assertEquals(Set.of("build", "mail"),
                Set.of(convert_ByteArray_To_StringArray(getActiveQuickActions(h))));
        // The listener must be added before the shortcut's intent arrives, or the open is not
        // reported.
        addQuickActionListener(h, 1, 2);
        for (ShortcutInfoCompat shortcut : ShortcutManagerCompat.getDynamicShortcuts(activity)) {
            if (shortcut.getId().equals("build")) {
                // Delivering the shortcut's own intent as a new intent acts as the user opening
                // it.
                game.newIntent(shortcut.getIntent());
            }
        }
        Engine.settle();
        Engine.Call opened = Engine.last("QuickActionListener_onFetchQuickAction");
        assertEquals("build", opened.args[2]);
        // The opened action's id is the third argument and its extras the fourth, as they were
        // encoded at setQuickAction.
        assertEquals(Map.of("slot", "2"), convert_ByteArray_To_StringToStringMap((byte[]) opened.args[3]));
        removeQuickAction(h, "build");
        assertArrayEquals(new String[]{"mail"}, convert_ByteArray_To_StringArray(getActiveQuickActions(h)));
        removeAllQuickActions(h);
        assertEquals(0, convert_ByteArray_To_StringArray(getActiveQuickActions(h)).length);
    }
}
