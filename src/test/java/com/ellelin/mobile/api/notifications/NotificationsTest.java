/*
 * Drives the notification protocol's static entry points the way the engine does, against a game
 * activity started fresh for each test. Each test checks up to three things: alarms on the shadow
 * AlarmManager, notifications posted to NotificationManager, and callbacks recorded by the engine.
 * start clears the static initialization flag before the game starts, so every test sees the
 * channel created again. schedule builds a string map payload around TIME and returns whichever
 * schedule callback arrives. fire then triggers the next alarm and drains the main looper, so a
 * test must schedule before it fires. The two listener numbers passed with a request come back as
 * the first two callback arguments.
 */
package com.ellelin.mobile.api.notifications;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.*;
import static com.ellelin.mobile.api.notifications.AndroidNotificationsProtocol.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.engine.Callbacks;
import com.ellelin.mobile.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * In seconds: the alarm is expected at TIME * 1000 ms, and every payload built by schedule
     * starts with it as its time.
     */
    private static final long TIME = 2_000_000_000L;

    private ActivityController<BaseActivity> game;
    private BaseActivity activity;
    private NotificationManager notificationManager;
    private ShadowAlarmManager alarms;
    private int h;

    @Before
    public void start() {
        // Channel creation is once per process; each test has a new one.
        ReflectionHelpers.setStaticField(AbstractNotificationsApi.class, "isInitialized", false);
        game = Engine.startGame();
        activity = game.get();
        notificationManager = activity.getSystemService(NotificationManager.class);
        // A shadow, so tests can peek at the next alarm and fire it without waiting for it.
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        h = link();
    }

    /** Schedules, as the engine does, a payload at TIME with these keys and values; a value "-" leaves its key out. */
    private Engine.Call schedule(String... keysAndValues) throws InterruptedException {
        // Map.of is immutable, so it is copied into a HashMap that takes the puts and the removal.
        // An explicit time pair overwrites the preset one: schedule("id", "7", "time", "-") sets
        // time to "-", and the removal then drops it.
        Map<String, String> map = new HashMap<>(Map.of("time", "" + TIME));
        // Reads the arguments as key, value pairs; an odd count makes keysAndValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Collection.remove on the values view deletes a single entry whose value is "-", so each
        // call can leave out one key this way.
        map.values().remove("-");
        Engine.clear();
        scheduleLocalNotification(h, convert_StringToStringMap_To_ByteArray(map), 1, 2);
        // Success is awaited first. A null result means it did not come, so the fail callback is
        // awaited instead, and the caller checks which one it got.
        Engine.Call call = Callbacks.await("ScheduleListener_onSuccess");
        return call != null ? call : Callbacks.await("ScheduleListener_onFail");
    }

    private Notification fire() {
        // Needs a scheduled alarm. Idling the main looper lets work posted by the alarm run before
        // the active notifications are read.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(activity.getMainLooper()).idle();
        // Returns the first active notification, or null when nothing was posted; the
        // muted-receiver test relies on the null.
        return notificationManager.getActiveNotifications().length > 0 ? notificationManager.getActiveNotifications()[0].getNotification() : null;
    }

    @Test
    public void theStartCreatesTheChannel() {
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT,
                notificationManager.getNotificationChannel("NOTIFICATION_CHANNEL_ID").getImportance());
    }

    @Test
    public void localRegistrationAsksForThePermission() {
        registerLocalNotifications(h, 1, 2);
        // 1900 is the request code the notification permission request is expected to use, and the
        // result below is fed back under the same code.
        assertEquals(1900, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1900, new String[]{POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Engine.settle();
        assertEquals(1, Engine.calls("LocalRegistrationListener_onSuccess").size());
    }

    @Test
    public void aPermissionResultAnswersEveryQueuedListenerOnce() throws Exception {
        // Both registrations wait on one permission request, and the results below must answer
        // each listener exactly once.
        registerLocalNotifications(h, 1, 2);
        registerRemoteNotification(h, 3, 4);
        // Android answers the second request, made while the first is shown, at once with empty
        // arrays: nobody is answered before the user.
        activity.onRequestPermissionsResult(1900, new String[0], new int[0]);
        Engine.settle();
        assertEquals("[]", Callbacks.ordinals("LocalRegistrationListener_onFail"));
        assertEquals("[]", Callbacks.ordinals("RemoteRegistrationListener_onFail"));
        // Granting on the shadow application makes the platform's permission state match the
        // granted results fed in next.
        shadowOf(activity.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(1900, new String[]{POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A second identical result must find no listener left to answer, which the counts of one
        // below confirm.
        activity.onRequestPermissionsResult(1900, new String[]{POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Engine.settle();
        // Each answered once.
        assertEquals(1, Engine.calls("LocalRegistrationListener_onSuccess").size());
        assertEquals(1, Engine.calls("RemoteRegistrationListener_onSuccess").size());
    }

    @Test
    public void remoteRegistrationGivesAPushToken() {
        shadowOf(activity.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        registerRemoteNotification(h, 3, 4);
        Engine.settle();
        // The token is the third callback argument and must be 32 characters long.
        assertEquals(32, ((String) Engine.last("RemoteRegistrationListener_onSuccess").args[2]).length());
    }

    @Test
    public void aPayloadIsScheduledAndShownAtItsTime() throws Exception {
        // The success callback's third argument is the id as an int. The icon name nope need not
        // name a resource for the schedule to succeed and the notification to show.
        assertEquals(7, schedule("id", "7", "title", "Crops", "message", "Ripe", "icon", "nope").args[2]);
        assertEquals(TIME * 1000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        Notification shown = fire();
        assertEquals("Crops", shadowOf(shown).getContentTitle());
        // Shown notifications must use the channel created at start.
        assertEquals("NOTIFICATION_CHANNEL_ID", shown.getChannelId());
    }

    @Test
    public void aPayloadWithoutTimeFailsAndSchedulesNothing() throws Exception {
        schedule("id", "7", "time", "-");
        assertEquals("[1]", Callbacks.ordinals("ScheduleListener_onFail")); // NOTIFICATION_PLANNING_ERROR
        assertNull(alarms.peekNextScheduledAlarm());
        // The same five-byte form that the cancel-all test polls towards: nothing is stored for
        // the failed payload.
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0}, getLocalNotifications(h));
    }

    @Test
    public void aScheduleWithoutListenerIsKept() throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread without its own handler land in the list instead of
        // ending the run. The finally block restores the previous handler so later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // Scheduled on the implementation directly, with null in the last two arguments, so no
            // listener is attached.
            getImplementation(h).scheduleLocalNotification(5, TIME, "Mail", "New", null, null);
            // A regular schedule waits for its own callback, giving the first schedule's work time
            // to run before the handler is restored.
            schedule("id", "7");
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(List.of(), uncaught);
        assertEquals(TIME, getLocalNotificationTime(h, 5));
    }

    @Test
    public void scheduledNotificationsAreListed() throws Exception {
        schedule("id", "7", "title", "Crops", "message", "Ripe", "level", "3");
        Engine.clear();
        // The overload with explicit fields: id 4, due 60 seconds after TIME, with an icon named
        // by resource.
        scheduleLocalNotification(h, 4, TIME + 60, "Mail", "New", "notification_icon", 1, 2);
        Callbacks.await("ScheduleListener_onSuccess");
        assertArrayEquals(new byte[]{0, 0, 0, 0, 2, 0, 0, 0, 4, 0, 0, 0, 7}, getLocalNotifications(h));
        assertEquals(TIME, getLocalNotificationTime(h, 7));
        assertEquals("Crops", getLocalNotificationTitle(h, 7));
        assertEquals("Ripe", getLocalNotificationMessage(h, 7));
        assertEquals("notification_icon", getLocalNotificationIcon(h, 4));
        // One user-info request for a stored id and one for an unknown id; their callbacks are
        // read in that order below.
        getLocalNotificationUserInfo(h, 7, 5, 6);
        getLocalNotificationUserInfo(h, 8, 5, 6);
        Engine.settle();
        // User info holds only the extra key; the id, time, title and message set through the
        // payload are not part of it.
        assertEquals(Map.of("level", "3"), convert_ByteArray_To_StringToStringMap(
                (byte[]) Engine.calls("NotificationUserInfoListener_onSuccess").get(0).args[2]));
        // For the unknown id the bytes decode to null, just as its time reads -1 and its title
        // null.
        assertNull(convert_ByteArray_To_StringToStringMap((byte[]) Engine.last("NotificationUserInfoListener_onSuccess").args[2]));
        assertEquals(-1, getLocalNotificationTime(h, 8));
        assertNull(getLocalNotificationTitle(h, 8));
    }

    @Test
    public void cancellingDropsTheAlarmAndTheRecord() throws Exception {
        schedule("id", "7", "title", "Crops");
        // True when a record was removed, false on the second cancel since nothing is left; the
        // alarm goes with the record.
        assertTrue(cancelLocalNotification(h, 7));
        assertFalse(cancelLocalNotification(h, 7));
        assertNull(alarms.peekNextScheduledAlarm());
        // A cancel right after the schedule, before it is answered, finds it.
        scheduleLocalNotification(h, 9, TIME, "Mail", "New", null, 1, 2);
        assertTrue(cancelLocalNotification(h, 9));
        assertNull(alarms.peekNextScheduledAlarm());

        schedule("id", "1");
        schedule("id", "2");
        cancelAllLocalNotifications(h);
        byte[] none = {0, 0, 0, 0, 0};
        // Cancel-all finishes later, so the list is polled up to 100 times at 20 ms, about two
        // seconds, before the final asserts.
        for (int i = 0; i < 100 && !Arrays.equals(none, getLocalNotifications(h)); i++) {
            Thread.sleep(20);
        }
        assertArrayEquals(none, getLocalNotifications(h));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void openingANotificationTellsTheEngine() throws Exception {
        // The app-start listener has to be set before the notification is opened for the start to
        // be reported.
        setNotificationAppStartListener(h, 5, 6);
        schedule("id", "7", "title", "Crops", "level", "3");
        // The notification's content intent is a PendingIntent. Its saved Intent is delivered to
        // the running activity as a new intent, as a tap would deliver it.
        Intent open = shadowOf(fire().contentIntent).getSavedIntent();
        game.newIntent(open);
        Engine.settle();
        // The extras reach the engine as JSON text holding only the level key.
        assertEquals("{\"level\":\"3\"}", new String((byte[]) Engine.last("NotificationAppStartListener_onStartFromNotification").args[2]));
        // Opening the notification also removes its record.
        assertEquals(-1, getLocalNotificationTime(h, 7));
    }

    @Test
    public void settingsAndAuthorizationAreReported() throws Exception {
        // Six queries run while notifications are enabled, then two after they are disabled. The
        // answers come in call order, and each reflects the state at the time it was asked.
        getNotificationAlertSetting(h, 1, 2);
        getNotificationBadgeSetting(h, 1, 2);
        getNotificationSoundSetting(h, 1, 2);
        getNotificationCriticalAlertSetting(h, 1, 2);
        getNotificationPreviewsSetting(h, 1, 2);
        getNotificationAuthorizationStatus(h, 1, 2);
        shadowOf(notificationManager).setNotificationsEnabled(false);
        getNotificationSoundSetting(h, 1, 2);
        getNotificationAuthorizationStatus(h, 1, 2);
        Engine.settle();
        // ENABLED for alert, badge and sound, NOT_SUPPORTED, then DISABLED; ALWAYS; AUTHORIZED, then DENIED.
        assertEquals("[2, 2, 2, 0, 1]", Callbacks.ordinals("SettingCompletionHandler_handleSettingStatus"));
        assertEquals("[0]", Callbacks.ordinals("PreviewStatusCompletionHandler_handlePreviewStatus"));
        assertEquals("[2, 1]", Callbacks.ordinals("AuthorizationStatusCompletionHandler_handleAuthorizationStatus"));
    }

    @Test
    public void aMutedReceiverShowsNothing() throws Exception {
        // While the receiver is muted the alarm still fires, but no notification is posted;
        // unmuting restores display for the next schedule.
        muteReceiver(h, true);
        schedule("id", "7", "title", "Crops");
        assertNull(fire());
        muteReceiver(h, false);
        schedule("id", "8", "title", "Crops");
        assertNotNull(fire());
    }
}
