package com.ellelin.mobile.api.video;

import android.content.Intent;

import com.ellelin.mobile.android.ActivityResultListener;
import com.ellelin.mobile.android.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements VideoPlayerProtocol with FullScreenPlayer: each play starts the screen for a result,
 * with the settings as its extras, and turns that result into the listener's onVideoResult.
 */
public final class AndroidVideoPlayerApi implements VideoPlayerProtocol, ActivityResultListener {

    /** Request codes of the screens started here begin at this one, one per play. */
    private static final int FIRST_REQUEST_CODE = 0x5649;

    private final BaseActivity activity;
    /** Touched only on the main thread. */
    private final Map<Integer, VideoPlayerListener> pending = new HashMap<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    public AndroidVideoPlayerApi(BaseActivity activity) {
        this.activity = activity;
        activity.addActivityResultListener(this);
        AndroidVideoPlayerProtocol.initialize(() -> this);
    }

    @Override
    public void play(VideoPlayerSettings settings, VideoPlayerListener listener) {
        final Intent intent = new Intent(activity, FullScreenPlayer.class)
                .putExtra(FullScreenPlayer.VIDEO_URI, settings.getUri())
                .putExtra(FullScreenPlayer.SOURCE_TYPE, settings.getSource() == null ? null : settings.getSource().name())
                .putExtra(FullScreenPlayer.AUTO_CLOSE, settings.isAutoClose())
                .putExtra(FullScreenPlayer.CLOSE_BUTTON_VISIBLE, settings.isShowCloseButton())
                .putExtra(FullScreenPlayer.MUTE_BUTTON_VISIBLE, settings.isShowMuteButton());
        activity.runOnUiThread(() -> {
            final int requestCode = nextRequestCode++;
            pending.put(requestCode, listener);
            activity.startActivityForResult(intent, requestCode);
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        final VideoPlayerListener listener = pending.remove(requestCode);
        if (listener == null) {
            return false;
        }
        // A screen that ended without setting its result (e.g. killed by the system) was left.
        final String result = data == null ? null : data.getStringExtra(FullScreenPlayer.VIDEO_RESULT);
        listener.onVideoResult(result == null ? VideoResult.abort : VideoResult.valueOf(result),
                data == null ? null : data.getStringExtra(FullScreenPlayer.VIDEO_RESULT_EXTRA));
        return true;
    }
}
