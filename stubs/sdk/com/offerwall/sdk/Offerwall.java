/*
 * Stand-in for the offerwall SDK behind the game's offerwall, which no registry serves. A plain
 * offerwall: it connects with an SDK key, has content for the placements it was connected with,
 * shows a loaded placement's offers in a dialog and reports when the user closes it, and keeps the
 * user's id and properties (privacy choices, segment). Results arrive on the main thread.
 */
package com.offerwall.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Offerwall {

    public static final int ERROR_INVALID_KEY = 1;
    public static final int ERROR_NOT_CONNECTED = 2;
    public static final int ERROR_NO_CONTENT = 3;
    public static final int WARNING_NO_USER_ID = 4;

    public interface ConnectListener {
        void onConnectSuccess();
        void onConnectFailure(int code, String message);
        /** Connected all the same. */
        void onConnectWarning(int code, String message);
    }

    public interface ContentListener {
        void onContentReady(String placement);
        void onRequestFailure(String placement, int code, String message);
    }

    public interface DismissListener {
        void onContentDismiss(String placement);
    }

    public interface UserIdListener {
        void onSetUserIdSuccess();
        void onSetUserIdFailure(String message);
    }

    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> properties = Collections.synchronizedMap(new HashMap<>());
    private final Set<String> placements = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> ready = Collections.synchronizedSet(new HashSet<>());
    private volatile boolean connected;

    public Offerwall(Activity activity) {
        this.activity = activity;
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public void connect(String sdkKey, String userId, List<String> contentPlacements, ConnectListener listener) {
        main.post(() -> {
            if (sdkKey == null || sdkKey.isEmpty()) {
                listener.onConnectFailure(ERROR_INVALID_KEY, "Invalid SDK key: " + sdkKey);
                return;
            }
            connected = true;
            if (contentPlacements != null) {
                placements.addAll(contentPlacements);
            }
            properties.put("user_id", userId);
            if (userId == null || userId.isEmpty()) {
                listener.onConnectWarning(WARNING_NO_USER_ID, "Connected without a user id");
            }
            listener.onConnectSuccess();
        });
    }

    public void setUserId(String userId, UserIdListener listener) {
        main.post(() -> {
            if (!connected) {
                listener.onSetUserIdFailure("Not connected");
            } else if (userId == null || userId.isEmpty()) {
                listener.onSetUserIdFailure("Empty user id");
            } else {
                properties.put("user_id", userId);
                listener.onSetUserIdSuccess();
            }
        });
    }

    public void requestContent(String placement, ContentListener listener) {
        main.post(() -> {
            if (!connected) {
                listener.onRequestFailure(placement, ERROR_NOT_CONNECTED, "Not connected");
            } else if (!placements.contains(placement)) {
                listener.onRequestFailure(placement, ERROR_NO_CONTENT, "No content for placement " + placement);
            } else {
                ready.add(placement);
                listener.onContentReady(placement);
            }
        });
    }

    public boolean isContentReady(String placement) {
        return ready.contains(placement);
    }

    /** Returns false, showing nothing, when the placement has no loaded content. */
    public boolean showContent(String placement, DismissListener listener) {
        if (!ready.remove(placement)) {
            return false;
        }
        main.post(() -> {
            Dialog dialog = new Dialog(activity);
            TextView text = new TextView(activity);
            text.setText("Offers: " + placement);
            dialog.setContentView(text);
            dialog.setOnDismissListener(d -> listener.onContentDismiss(placement));
            dialog.show();
        });
        return true;
    }
}
