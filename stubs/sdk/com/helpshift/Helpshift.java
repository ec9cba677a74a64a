// Stand-in for the Helpshift SDK (in-app support: FAQs, conversations with the support team, pushes).
package com.helpshift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.helpshift.core.HSContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The support SDK kept in memory: its screens are dialogs, the user's messages open and add to a
 * conversation, pushes from the support team count as unread messages. Events go to the listener on
 * the main thread. Calls before install are ignored.
 */
public final class Helpshift {
    private static Application application;
    private static Map<String, Object> config = Collections.emptyMap();
    private static HelpshiftEventsListener listener;
    private static final List<String> breadCrumbs = new ArrayList<>();
    private static String language;
    private static String pushToken;
    private static int unread;
    private static boolean conversationOpen;

    private Helpshift() {
    }

    public static synchronized void install(Application app, String platformId, String domain, Map<String, Object> installConfig)
            throws UnsupportedOSVersionException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            throw new UnsupportedOSVersionException("Android " + Build.VERSION.RELEASE + " is not supported");
        }
        application = app;
        config = installConfig;
        listener = null;
        breadCrumbs.clear();
        unread = 0;
        conversationOpen = false;
        HSContext.installed();
        log("installed for " + platformId + " at " + domain);
    }

    public static synchronized void setHelpshiftEventsListener(HelpshiftEventsListener eventsListener) {
        listener = eventsListener;
    }

    /** Logs the user in; without a user ID or e-mail the user cannot be identified. */
    public static void login(Map<String, String> user) {
        if (!user.containsKey("userId") && !user.containsKey("userEmail")) {
            HelpshiftEventsListener target = listener;
            if (target != null) {
                post(() -> target.onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason.REASON_AUTH_TOKEN_NOT_PROVIDED));
            }
            return;
        }
        log("login " + user);
    }

    public static synchronized void leaveBreadCrumb(String breadCrumb) {
        breadCrumbs.add(breadCrumb);
    }

    public static synchronized void clearBreadCrumbs() {
        breadCrumbs.clear();
    }

    /**
     * The code is only kept in a field and logged, unlike the Helpshift SDK, which shows its
     * screens in the chosen language.
     */
    public static void setLanguage(String code) {
        language = code;
        log("language " + code);
    }

    /**
     * No server is asked whatever fromServer says: the count is the number of support pushes
     * handled since install or since the conversation was last opened, and fromCache only mirrors
     * the argument.
     */
    public static void requestUnreadMessageCount(boolean fromServer) {
        Map<String, Object> data = new HashMap<>();
        data.put("count", unread);
        data.put("fromCache", !fromServer);
        event("receivedUnreadMessageCount", data);
    }

    /** A push from the support team: a message the user has not read yet, shown as a notification. */
    public static void handlePush(Map<String, String> data) {
        if (application == null || !"helpshift".equals(data.get("origin"))) {
            return;
        }
        synchronized (Helpshift.class) {
            unread++;
        }
        NotificationManager manager = application.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("support", "Support", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify("support".hashCode(), new Notification.Builder(application, "support")
                .setSmallIcon((Integer) config.get("notificationIcon"))
                .setContentTitle("Support")
                .setContentText(data.get("alert"))
                .build());
    }

    /**
     * The token is only stored and logged, unlike the Helpshift SDK, which registers it with its
     * servers so that pushes can reach the device.
     */
    public static void registerPushToken(String token) {
        pushToken = token;
        log("push token " + token);
    }

    /**
     * The conversation is an AlertDialog with a text field, not the Helpshift SDK's own screen,
     * and messages sent from it reach no support team and only raise events.
     */
    public static void showConversation(Activity activity, Map<String, Object> screenConfig) {
        if (application == null) {
            return;
        }
        synchronized (Helpshift.class) {
            unread = 0;
        }
        EditText input = new EditText(activity);
        AlertDialog dialog = screen(new AlertDialog.Builder(activity).setTitle("Contact us").setView(input)
                .setPositiveButton("Send", null).setNeutralButton("Resolve", null).setNegativeButton("Close", null));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
            send(input.getText().toString());
            input.setText("");
        });
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(view -> {
            dialog.dismiss();
            resolve(activity);
        });
    }

    public static void showFAQs(Activity activity, Map<String, Object> screenConfig) {
        faq(activity, "Help", screenConfig);
    }

    public static void showFAQSection(Activity activity, String sectionId, Map<String, Object> screenConfig) {
        faq(activity, "Help: section " + sectionId, screenConfig);
    }

    public static void showSingleFAQ(Activity activity, String faqId, Map<String, Object> screenConfig) {
        faq(activity, "Help: FAQ " + faqId, screenConfig);
    }

    static void log(String message) {
        if (Boolean.TRUE.equals(config.get("enableLogging"))) {
            android.util.Log.d("Helpshift", message);
        }
    }

    /**
     * The text is fixed and no FAQs are fetched, unlike the Helpshift SDK, which shows the FAQs
     * set up for the app.
     */
    private static void faq(Activity activity, String title, Map<String, Object> screenConfig) {
        if (application != null) {
            screen(new AlertDialog.Builder(activity).setTitle(title).setMessage("No FAQs here yet.")
                    .setNeutralButton("Contact us", (d, which) -> showConversation(activity, screenConfig))
                    .setNegativeButton("Close", null));
        }
    }

    /** Shows a screen: a support session lasts while it is shown. */
    private static AlertDialog screen(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.setOnDismissListener(d -> event("helpshiftSessionEnded", new HashMap<>())).create();
        dialog.show();
        event("helpshiftSessionStarted", new HashMap<>());
        return dialog;
    }

    private static void send(String text) {
        if (text.isEmpty()) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (!conversationOpen) {
            conversationOpen = true;
            data.put("message", text);
            event("conversationStart", data);
            event("conversationStatus", Collections.singletonMap("open", true));
        } else {
            data.put("body", text);
            data.put("type", "text");
            event("messageAdd", data);
        }
    }

    /** Ends the open conversation and asks the user to rate the support. */
    private static void resolve(Activity activity) {
        if (!conversationOpen) {
            return;
        }
        conversationOpen = false;
        event("conversationEnd", new HashMap<>());
        event("conversationStatus", Collections.singletonMap("open", false));
        new AlertDialog.Builder(activity).setTitle("How would you rate the support?")
                .setItems(new String[]{"1", "2", "3", "4", "5"},
                        (d, which) -> event("csatSubmit", Collections.singletonMap("rating", which + 1)))
                .show();
    }

    private static void event(String name, Map<String, ?> data) {
        HelpshiftEventsListener target = listener;
        if (target != null) {
            post(() -> target.onEventOccurred(name, new HashMap<>(data)));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
