/*
 * Tracks whether the music stream volume is above zero and tells registered listeners when that
 * on/off state changes. Broadcasts for music volume changes, headset plugging and interruption
 * filter changes trigger a fresh check. init() must run first to get the AudioManager; until then
 * the volume reads as off. lastState suppresses repeated notifications of an unchanged state.
 */
package com.ellelin.mobile.api.device;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VolumeChangesBroadcastReceiver extends BroadcastReceiver {

    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    /**
     * Copy-on-write, so adding or removing listeners during notifyListeners does not disturb the
     * loop, which iterates a snapshot.
     */
    private final List<MediaVolumeStateListener> listeners = new CopyOnWriteArrayList<>();

    @Nullable
    private AudioManager audioManager = null;

    /**
     * Null until the first handled broadcast, so that first broadcast always notifies.
     */
    @Nullable
    private Boolean lastState = null;

    private boolean canHandleBroadcast(@Nullable final Intent intent) {
        if (intent == null) {
            return false;
        }

        // A volume broadcast without the stream extra defaults to -1 and is ignored, as are
        // changes to other streams.
        if (VOLUME_CHANGED_ACTION.equals(intent.getAction()) &&
                intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC) {
            return true;
        }
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return true;
        }
        return NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED.equals(intent.getAction());
    }

    private void notifyListeners(final boolean state) {
        for (final MediaVolumeStateListener listener : listeners) {
            listener.onMediaVolumeStateChanged(state);
        }
    }

    public void addMediaVolumeStateListener(final MediaVolumeStateListener listener) {
        listeners.add(listener);
    }

    public void init(@NonNull final Activity activity) {
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isMediaVolumeOn() {
        if (audioManager == null) {
            return false;
        }
        // Volume 0 gives false and any positive level gives true. The interruption filter and
        // headset state are not read directly.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (canHandleBroadcast(intent)) {
            final boolean state = isMediaVolumeOn();
            // Listeners are notified only when the state differs from the last one delivered.
            // lastState is updated afterwards.
            if (lastState == null || lastState.compareTo(state) != 0) {
                notifyListeners(state);
                lastState = state;
            }
        }
    }

    public void removeMediaVolumeStateListener(final MediaVolumeStateListener listener) {
        listeners.remove(listener);
    }
}
