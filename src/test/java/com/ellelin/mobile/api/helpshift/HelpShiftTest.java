/*
 * Drives the Helpshift protocol through the engine while the user works the support screens, which
 * appear as AlertDialogs. Each test starts from a linked, set-up handle with delegate (1, 2)
 * registered, and with no recorded calls or logs. Tests then call protocol methods, settle the
 * engine, and check three kinds of output: log lines under "Helpshift" and "AndroidHelpShiftApi",
 * recorded callbacks rendered as text, and the dialogs and notifications Robolectric tracks.
 */
package com.ellelin.mobile.api.helpshift;

import static com.ellelin.mobile.api.helpshift.AndroidHelpShiftProtocol.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.ellelin.mobile.android.R;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.engine.Engine;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The Helpshift jobs as the engine drives them, with the user on the support SDK's screens. */
@RunWith(RobolectricTestRunner.class)
public class HelpShiftTest {
    /**
     * Handle from link(), shared by every call in a test; dummyApiAnswersNothing links a second
     * one of its own.
     */
    private int h;

    @Before
    public void start() {
        Engine.startGame();
        h = link();
        setup(h, "key", "support.localhost", "app");
        addDelegate(h, 1, 2);
        // Settling before clearing delivers the callbacks from setup and addDelegate and then
        // discards them. Without it they could arrive during a test and be counted there.
        Engine.settle();
        Engine.clear();
        ShadowLog.clear();
    }

    /**
     * Collects the messages logged under one tag, in logging order.
     */
    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Renders each recorded call with toString, which gives the form "Name(arg, arg)" compared in
     * the assertions.
     */
    private static List<String> callbacks(String name) {
        List<String> calls = new ArrayList<>();
        for (Engine.Call call : Engine.calls(name)) {
            calls.add(call.toString());
        }
        return calls;
    }

    /**
     * The most recent support screen is the latest AlertDialog Robolectric saw shown.
     */
    private static AlertDialog screen() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The conversation dialog's view is an EditText. The text is typed there and sent with the
     * positive button, then the engine is settled so the delegate callbacks arrive.
     */
    private static void send(AlertDialog conversation, String text) {
        ((EditText) shadowOf(conversation).getView()).setText(text);
        conversation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Engine.settle();
    }

    @Test
    public void setupInstallsTheSdk() {
        // Only one install line is expected even though setup also ran in start(), because start()
        // cleared the log afterwards.
        setup(h, "key", "support.localhost", "app");
        assertTrue(isSupported(h));
        assertEquals(List.of("installed for YOUR_HELPSHIFT_APP_ID at helpshift.example"), log("Helpshift"));
    }

    @Test
    public void sessionConfigurationGoesWithEachScreen() {
        setTags(h, ObjectMapper.convert_StringArray_To_ByteArray(new String[]{"vip", "beta"}));
        addUserIntProperty(h, "level", 7);
        addStringIssueField(h, "server", "singleline", "eu-1");
        setFullPrivacy(h, true);
        setLanguage(h, "pt");
        addDebugLog(h, "net", "timeout");
        setEnableContactUs(h, new byte[]{0, 0, 0, 0, 1});
        showFAQ(h);
        // Clearing comes between two showFAQ calls, so each screen reports the state at its own
        // moment. The first shows "level=7, tags: [vip, beta]". The second shows an empty property
        // list with the same tags, which shows that clearProperties leaves tags in place, and only
        // the build field.
        clearProperties(h);
        clearIssueFields(h);
        addLongIssueField(h, "build", "number", 85L);
        showFAQ(h);
        Engine.settle();
        assertEquals(List.of("[meta] User meta: level=7, tags: [vip, beta]",
                "[meta] Custom issue fields: server=[type=singleline, value=eu-1]",
                "[meta] User meta: , tags: [vip, beta]", "[meta] Custom issue fields: build=[type=number, value=85]"),
                log("AndroidHelpShiftApi"));
        // The language "pt" is applied as pt_BR, and the debug log entry is logged as "tag:
        // message".
        assertEquals(List.of("language pt_BR", "net: timeout"), log("Helpshift"));
    }

    @Test
    public void supportScreens() {
        showSupportConversation(h);
        Engine.settle();
        // Each kind of screen has its own title, and the FAQ variants name their section or FAQ
        // id.
        assertEquals("Contact us", shadowOf(screen()).getTitle());
        showFAQ(h);
        Engine.settle();
        assertEquals("Help", shadowOf(screen()).getTitle());
        showFAQ(h, "billing");
        Engine.settle();
        assertEquals("Help: section billing", shadowOf(screen()).getTitle());
        showSingleFAQ(h, "42");
        Engine.settle();
        assertEquals("Help: FAQ 42", shadowOf(screen()).getTitle());
        // The four screens started four sessions, one sessionBegan callback each.
        assertEquals(4, Engine.calls("HelpShiftDelegate_sessionBegan").size());
    }

    @Test
    public void conversationActiveQuery() {
        showSupportConversation(h);
        Engine.settle();
        // The first query comes before any message and answers false. The second comes after
        // "hello" is sent and answers true, in that order.
        checkIfConversationActive(h, 5, 6);
        send(screen(), "hello");
        checkIfConversationActive(h, 5, 6);
        Engine.settle();
        assertEquals(List.of("HelpShiftConversationHandler_handleConversationUpdate(5, 6, false)",
                "HelpShiftConversationHandler_handleConversationUpdate(5, 6, true)"),
                callbacks("HelpShiftConversationHandler_handleConversationUpdate"));
    }

    @Test
    public void unreadCountQuery() {
        // With no push received, the unread count is 0.
        requestUnreadMessagesCount(h, 7, 8);
        Engine.settle();
        assertEquals("HelpShiftNotificationHandler_handleNotificationCountUpdate(7, 8, 0)",
                Engine.last("HelpShiftNotificationHandler_handleNotificationCountUpdate").toString());
    }

    @Test
    public void delegateEvents() {
        showSupportConversation(h);
        Engine.settle();
        AlertDialog conversation = screen();
        // The first message starts the conversation and the second counts as a reply.
        send(conversation, "hello");
        send(conversation, "more");
        // The neutral button ends the conversation. The next screen is a list, and item index 4
        // yields a survey rating of 5 with empty feedback, as the expected callback shows.
        conversation.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Engine.settle();
        shadowOf(screen()).clickOnItem(4);
        Engine.settle();
        // Removing the delegate before the last showFAQ means that session adds no callbacks, so
        // sessionBegan appears only once.
        removeDelegate(h, 1, 2);
        showFAQ(h);
        Engine.settle();
        List<String> events = new ArrayList<>();
        for (String name : List.of("sessionBegan", "newConversationStarted", "userRepliedToConversation", "conversationEnded",
                "sessionEnded", "userCompletedCustomerSatisfactionSurvey")) {
            events.addAll(callbacks("HelpShiftDelegate_" + name));
        }
        assertEquals(List.of("HelpShiftDelegate_sessionBegan(1, 2)", "HelpShiftDelegate_newConversationStarted(1, 2, hello)",
                "HelpShiftDelegate_userRepliedToConversation(1, 2, more)", "HelpShiftDelegate_conversationEnded(1, 2)",
                "HelpShiftDelegate_sessionEnded(1, 2)", "HelpShiftDelegate_userCompletedCustomerSatisfactionSurvey(1, 2, 5, )"),
                events);
    }

    @Test
    public void authenticationFailureReachesTheDelegate() {
        // Identifying a user without an auth token reaches the delegate as didReceiveError with
        // reason REASON_AUTH_TOKEN_NOT_PROVIDED.
        setUserIdentifier(h, null, "Ann", null);
        Engine.settle();
        assertEquals("HelpShiftDelegate_didReceiveError(1, 2, [0, 0, 0, 0, 0], Authentication Failed For User With Reason: "
                + "REASON_AUTH_TOKEN_NOT_PROVIDED)", Engine.last("HelpShiftDelegate_didReceiveError").toString());
    }

    /** The push service that the manifest registers gets the token and a support message from the push server. */
    @Test
    public void pushTokenAndPush() throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the MESSAGING_EVENT intent within the app's own package, so the test exercises
        // whichever service class the manifest registers rather than a class it names.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0).serviceInfo.name;
        FirebaseMessagingService service = Robolectric.setupService(Class.forName(name).asSubclass(FirebaseMessagingService.class));
        service.onNewToken("token-1");
        Bundle message = new Bundle();
        // A message with origin "helpshift" counts as a support message. It raises the unread
        // count from 0 to 1 and posts a notification with the app's small icon and the alert text.
        message.putString("origin", "helpshift");
        message.putString("alert", "We answered");
        service.onMessageReceived(new RemoteMessage(message));
        requestUnreadMessagesCount(h, 7, 8);
        Engine.settle();
        assertEquals(List.of("push token token-1"), log("Helpshift"));
        assertEquals("HelpShiftNotificationHandler_handleNotificationCountUpdate(7, 8, 1)",
                Engine.last("HelpShiftNotificationHandler_handleNotificationCountUpdate").toString());
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(R.drawable.ic_notification_small, shown.getSmallIcon().getResId());
        assertEquals("We answered", shadowOf(shown).getContentText());
    }

    @Test
    public void dummyApiAnswersNothing() {
        // Once initialize is given the dummy factory, the next link() gets that implementation.
        // Its queries never call back and isSupported is false.
        initialize(AndroidDummyHelpshiftApi::new);
        int dummy = link();
        checkIfConversationActive(dummy, 5, 6);
        requestUnreadMessagesCount(dummy, 7, 8);
        Engine.settle();
        assertFalse(isSupported(dummy));
        assertNull(Engine.last("HelpShiftConversationHandler_handleConversationUpdate"));
        assertNull(Engine.last("HelpShiftNotificationHandler_handleNotificationCountUpdate"));
    }
}
