/*
 * Carries out the system tools native code reaches through AndroidSystemToolsProtocol, using the
 * game's BaseActivity for clipboard, sharing, settings screens, permissions, dialogs, log mail,
 * install checks, store review and home-screen shortcuts. Permission requests park their listeners
 * per permission until onRequestPermissionsResult, tagged by PERMISSION_REQUEST_CODE, removes and
 * answers them. Quick actions arrive as intents in onStart and onNewIntent; handleQuickAction
 * stores the type and user info, and sendQuickAction delivers them once a listener exists, then
 * clears the type. Memory reading and log collection run on AsyncExecutor and call their listeners
 * from that task, while dialogs are built on the UI thread.
 */
package com.ellelin.mobile.api.system;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.NewIntentListener;
import com.ellelin.mobile.api.system.dialog.DialogResult;
import com.ellelin.mobile.api.system.dialog.DialogResultListener;
import com.ellelin.mobile.api.system.quickaction.QuickActionListener;
import com.ellelin.mobile.utils.ListenerList;
import com.ellelin.mobile.utils.async.AsyncExecutor;
import com.ellelin.mobile.utils.async.AsyncTask;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The system tools of the game's activity. The constructor registers this object with the activity
 * and as the instance AndroidSystemToolsProtocol supplies.
 */
public class AndroidSystemToolsApi implements SystemToolsProtocol, ActivityLifecycleListener, NewIntentListener {
    /**
     * Tag for the permission requests made here; results carrying another code make
     * onRequestPermissionsResult return false without touching any listener.
     */
    static final int PERMISSION_REQUEST_CODE = 1901;
    /**
     * Intent action stamped on shortcut intents; handleQuickAction ignores any intent without it.
     */
    static final String QUICK_ACTION = "com.ellelin.mobile.QUICK_ACTION";
    /**
     * Extra holding the shortcut's type, which is also its shortcut id.
     */
    static final String EXTRA_TYPE = "quick-action-type";
    /**
     * Extra holding userInfo as a JSON object string, or null when setQuickAction got no userInfo.
     */
    static final String EXTRA_USER_INFO = "quick-action-user-info";

    private final BaseActivity activity;
    /**
     * Listeners waiting per permission, guarded by synchronizing on the map itself; several
     * askForPermission calls before a result share one list and are answered together.
     */
    private final Map<Permission, List<PermissionListener>> permissionListeners = new EnumMap<>(Permission.class);
    private final ListenerList<QuickActionListener> quickActionListeners = new ListenerList<>();
    /**
     * Pending quick action type: non-null means one arrived and no listener has received it yet.
     * Only read and written under this object's monitor.
     */
    private String quickActionType;
    /**
     * User info for quickActionType, rebuilt for every handled quick action and left in place
     * after delivery.
     */
    private Map<String, String> quickActionUserInfo;

    public AndroidSystemToolsApi(BaseActivity activity) {
        this.activity = activity;
        activity.addListener(this);
        activity.addNewIntentListener(this);
        AndroidSystemToolsProtocol.initialize(() -> this);
    }

    @Override
    public void putToClipboard(String text) {
        // Plain-text clip with a null label; it replaces whatever the primary clip held.
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(null, text));
    }

    @Override
    public long getSystemUptime() {
        // elapsedRealtime counts from boot and keeps counting through deep sleep, unlike
        // uptimeMillis.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public void shareString(String toShare, String chooserTitle) {
        // The chooser lets the user pick the receiving app, with chooserTitle as its heading.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, toShare);
        activity.startActivity(Intent.createChooser(send, chooserTitle));
    }

    @Override
    public String getApkPath() {
        // Path of the base APK the app runs from.
        return activity.getApplicationInfo().sourceDir;
    }

    @Override
    public void getMemoryUsageMb(MemoryUsageListener listener) {
        // Memory info is read off the caller's thread on AsyncExecutor, and the listener is called
        // from that task.
        AsyncExecutor.INSTANCE.submit(new AsyncTask<Void>() {
            @Override
            public Void call() {
                Debug.MemoryInfo info = new Debug.MemoryInfo();
                Debug.getMemoryInfo(info);
                // getTotalPss is in kilobytes; integer division by 1024 rounds down to whole
                // megabytes, e.g. 150000 kB gives 146.
                listener.onMemoryUsageUpdated(info.getTotalPss() / 1024);
                return null;
            }
        });
    }

    /**
     * Reports whether any activity could handle the intent instead of letting
     * ActivityNotFoundException reach the caller.
     */
    private boolean open(Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean openSystemSettings() {
        // Opens this app's own details page in system settings, addressed by a package: URI.
        return open(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
    }

    @Override
    public boolean openNotificationsSettings() {
        // The settings screen reads the app's package from EXTRA_APP_PACKAGE; if no activity
        // handles the action, open returns false.
        return open(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
    }

    @Override
    public boolean hasPermission(Permission permission) {
        // Below sinceSdk the permission is not a runtime one, so it counts as held; e.g.
        // NOTIFICATIONS on API 32 returns true without any check.
        return Build.VERSION.SDK_INT < permission.sinceSdk
                || activity.checkSelfPermission(permission.androidName) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void askForPermission(Permission permission, PermissionListener listener) {
        // A permission already held is answered at once, with no listener stored and no prompt
        // shown.
        if (hasPermission(permission)) {
            listener.onPermissionGranted(permission);
            return;
        }
        synchronized (permissionListeners) {
            // Stored before the request goes out, so the listener is in place before any result
            // comes back.
            permissionListeners.computeIfAbsent(permission, p -> new ArrayList<>()).add(listener);
        }
        // Each call sends its own system request, even while one for the same permission is open;
        // the first result answers every stored listener for it.
        activity.requestPermissions(new String[]{permission.androidName}, PERMISSION_REQUEST_CODE);
    }

    /** Answers the listeners waiting for each permission in the result; an empty result answers none. */
    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result with another code was not requested here; false says this object did not handle
        // it.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return false;
        }
        // Indexes only positions present in both arrays, so arrays of unequal length cannot
        // overrun.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // Matches each returned Android name against every Permission; only the matching one
            // removes its list, so each list is answered at most once.
            for (Permission permission : Permission.values()) {
                List<PermissionListener> listeners;
                synchronized (permissionListeners) {
                    // The whole list is taken out under the lock, so listeners run without holding
                    // it and a later request starts a fresh list.
                    listeners = permission.androidName.equals(permissions[i]) ? permissionListeners.remove(permission) : null;
                }
                for (PermissionListener listener : listeners != null ? listeners : Collections.<PermissionListener>emptyList()) {
                    // Every listener for the permission gets the same outcome, from the grant
                    // result at this index.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        listener.onPermissionGranted(permission);
                    } else {
                        listener.onPermissionDenied(permission, permissions[i] + " permission is not granted");
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void showDialog(String title, String message, String okLabel, String cancelLabel, String neutralLabel,
            boolean needTextField, DialogResultListener listener) {
        // AlertDialog must be built and shown on the UI thread, and the caller may be on any
        // thread.
        activity.runOnUiThread(() -> {
            // OK is always present; back or a tap outside cancels the dialog, which the cancel
            // listener reports as CANCEL.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                    .setPositiveButton(okLabel, (dialog, which) -> listener.onDialogFinished(DialogResult.OK))
                    .setOnCancelListener(dialog -> listener.onDialogFinished(DialogResult.CANCEL));
            if (!TextUtils.isEmpty(cancelLabel)) {
                builder.setNegativeButton(cancelLabel, (dialog, which) -> listener.onDialogFinished(DialogResult.CANCEL));
            }
            if (!TextUtils.isEmpty(neutralLabel)) {
                builder.setNeutralButton(neutralLabel, (dialog, which) -> listener.onDialogFinished(DialogResult.NEUTRAL));
            }
            if (needTextField) {
                builder.setView(new EditText(activity));
            }
            builder.show();
        });
    }

    /** The logs are the app's part of logcat, written to the cache and shared through a FileProvider. */
    @Override
    public void generateAndSendDeviceLogs(String emailAddress, LogListener listener) {
        // logcat and the file write block, so they run on AsyncExecutor; both listener callbacks
        // come from that task.
        AsyncExecutor.INSTANCE.submit(new AsyncTask<Void>() {
            @Override
            public Void call() {
                try {
                    // The same cache file is reused, and redirectOutput truncates it, so only the
                    // latest dump is kept.
                    File file = new File(activity.getCacheDir(), "logs/device-logs.txt");
                    file.getParentFile().mkdirs();
                    // -d dumps the current buffer and exits, threadtime adds timestamps and thread
                    // ids, and --pid keeps only this process's lines; stderr goes into the same
                    // file.
                    java.lang.Process logcat = new ProcessBuilder("logcat", "-d", "-v", "threadtime", "--pid=" + Process.myPid())
                            .redirectErrorStream(true).redirectOutput(file).start();
                    // Waits for logcat to exit so the file is complete before it is shared; a
                    // nonzero exit code is reported through onError.
                    if (logcat.waitFor() != 0) {
                        throw new IOException("logcat exited with " + logcat.exitValue());
                    }
                    Intent mail = new Intent(Intent.ACTION_SEND).setType("message/rfc822")
                            .putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress})
                            .putExtra(Intent.EXTRA_SUBJECT, "Device logs")
                            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".logs", file))
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(mail, null));
                    // Success means the chooser was started, not that mail was sent; the listener
                    // gets the file's absolute path.
                    listener.onSuccess(file.getAbsolutePath());
                } catch (IOException | InterruptedException | RuntimeException e) {
                    // getMessage can be null, so onError may receive null.
                    listener.onError(e.getMessage());
                }
                return null;
            }
        });
    }

    @Override
    public InstallLocation getInstallLocation() {
        // The flag is set when the app is installed on external storage rather than internal.
        return (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0
                ? InstallLocation.EXTERNAL : InstallLocation.INTERNAL;
    }

    @Override
    public boolean wasInstalledFromMarket() {
        PackageManager packageManager = activity.getPackageManager();
        try {
            // getInstallerPackageName is deprecated from API 30 (R), so newer devices ask
            // getInstallSourceInfo instead.
            String installer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? packageManager.getInstallSourceInfo(activity.getPackageName()).getInstallingPackageName()
                    : packageManager.getInstallerPackageName(activity.getPackageName());
            // com.android.vending is the Play Store's package; any other installer, or a null one,
            // gives false.
            return "com.android.vending".equals(installer);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The store's in-app review flow; the store tells no more than whether the flow ran. */
    @Override
    public void askRateApplication(RequestRatingListener listener) {
        // requestReviewFlow fetches a ReviewInfo; the flow is launched only when that succeeds,
        // and a failed request reports false.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(request -> {
            if (request.isSuccessful()) {
                manager.launchReviewFlow(activity, request.getResult()).addOnCompleteListener(flow -> listener.onShown(flow.isSuccessful()));
            } else {
                listener.onShown(false);
            }
        });
    }

    @Override
    public void openReviewURL(String applicationId) {
        // Tries the Play Store app first and falls back to the web page only when nothing handles
        // market:; if both fail nothing is reported.
        if (!open(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationId)))) {
            open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + applicationId)));
        }
    }

    @Override
    public void setQuickAction(String type, String icon, String title, String subtitle, Map<String, String> userInfo) {
        // The intent targets this same activity class, so tapping the shortcut comes back through
        // onStart or onNewIntent with QUICK_ACTION; userInfo travels as one JSON string.
        Intent intent = new Intent(activity, activity.getClass()).setAction(QUICK_ACTION).putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_USER_INFO, userInfo != null ? new JSONObject(userInfo).toString() : null);
        // type doubles as the shortcut id, so setting the same type again updates that shortcut
        // instead of adding another.
        ShortcutInfoCompat.Builder shortcut = new ShortcutInfoCompat.Builder(activity, type).setShortLabel(title).setIntent(intent);
        if (!TextUtils.isEmpty(subtitle)) {
            shortcut.setLongLabel(subtitle);
        }
        // The icon is looked up by name among mipmap resources; getIdentifier returns 0 when none
        // exists, and the shortcut is then pushed without an icon.
        int iconId = icon != null ? activity.getResources().getIdentifier(icon, "mipmap", activity.getPackageName()) : 0;
        if (iconId != 0) {
            shortcut.setIcon(IconCompat.createWithResource(activity, iconId));
        }
        ShortcutManagerCompat.pushDynamicShortcut(activity, shortcut.build());
    }

    @Override
    public String[] getActiveQuickActions() {
        // Only dynamic shortcuts are listed; their ids are the types given to setQuickAction.
        List<ShortcutInfoCompat> shortcuts = ShortcutManagerCompat.getDynamicShortcuts(activity);
        String[] types = new String[shortcuts.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = shortcuts.get(i).getId();
        }
        return types;
    }

    @Override
    public void removeQuickAction(String type) {
        ShortcutManagerCompat.removeDynamicShortcuts(activity, Collections.singletonList(type));
    }

    @Override
    public void removeAllQuickActions() {
        ShortcutManagerCompat.removeAllDynamicShortcuts(activity);
    }

    /** A quick action that opened the game before any listener was added goes to the first one added. */
    @Override
    public synchronized void addQuickActionListener(QuickActionListener listener) {
        // Added before sending, so the new listener is among those that receive a pending action.
        quickActionListeners.add(listener);
        sendQuickAction();
    }

    @Override
    public void removeQuickActionListener(QuickActionListener listener) {
        quickActionListeners.remove(listener);
    }

    /**
     * Synchronized like addQuickActionListener, so an arriving action and a new listener cannot
     * race over quickActionType.
     */
    private synchronized void handleQuickAction(Intent intent) {
        // Ordinary launches pass through, and so do intents already handled, whose type extra has
        // been removed.
        if (intent == null || !QUICK_ACTION.equals(intent.getAction()) || !intent.hasExtra(EXTRA_TYPE)) {
            return;
        }
        quickActionType = intent.getStringExtra(EXTRA_TYPE);
        // A fresh map each time, so one action's keys never carry over into the next.
        quickActionUserInfo = new HashMap<>();
        try {
            String json = intent.getStringExtra(EXTRA_USER_INFO);
            // A missing userInfo extra reads as an empty object, giving an empty map rather than
            // null.
            JSONObject info = new JSONObject(json != null ? json : "{}");
            for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Android's getString coerces non-string values to text, so the map always holds
                // strings.
                quickActionUserInfo.put(key, info.getString(key));
            }
        } catch (JSONException e) {
            // A parse failure is rethrown unchecked, ending this call before the type extra is
            // removed or anything is sent.
            throw new IllegalStateException(e);
        }
        // Removed, so that the same quick action is not reported again on the next start.
        intent.removeExtra(EXTRA_TYPE);
        // Delivers at once if a listener exists; otherwise the action waits for
        // addQuickActionListener.
        sendQuickAction();
    }

    private void sendQuickAction() {
        // With no listener the action stays pending; the type is cleared only after delivery, so
        // each action reaches the listeners once.
        if (quickActionType != null && quickActionListeners.iterator().hasNext()) {
            for (QuickActionListener listener : quickActionListeners) {
                // Every current listener receives the same userInfo map instance.
                listener.onFetchQuickAction(quickActionType, quickActionUserInfo);
            }
            quickActionType = null;
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
        // Checks the launch intent on every start; an intent already handled no longer carries
        // EXTRA_TYPE and passes through.
        handleQuickAction(activity.getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Intents delivered to the running activity arrive here rather than through getIntent.
        handleQuickAction(intent);
    }
}
