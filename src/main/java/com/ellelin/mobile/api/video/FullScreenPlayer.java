/*
 * Full-screen activity that plays one video taken from Intent extras and returns the outcome as an
 * activity result. onCreate reads the URI, source type and button flags and builds a
 * PlayerController, which reports back through the Listener callbacks. onStart binds the player to
 * the view and starts playback, onPause and onResume save and restore the position, and onDestroy
 * releases the controller. Every way out goes through doFinish: back, the close button, an error,
 * or the end of the video with autoClose. doFinish sends videoResult, which starts as abort and
 * becomes ok at the end or error on failure.
 */
package com.ellelin.mobile.api.video;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.android.Utils;

public class FullScreenPlayer extends AppCompatActivity implements PlayerController.Listener {
    private static final Log LOG = AndroidLog.forClass(FullScreenPlayer.class);

    /**
     * Each extra key is prefixed with this class's package name, so "videoUri" becomes
     * "<package>.videoUri" and cannot clash with unrelated extras.
     */
    public static final String VIDEO_URI = extraKey("videoUri");
    public static final String SOURCE_TYPE = extraKey("sourceType");

    public static final String VIDEO_RESULT = extraKey("videoResult");
    public static final String VIDEO_RESULT_EXTRA = extraKey("videoResultExtra");

    public static final String AUTO_CLOSE = extraKey("autoClose");
    public static final String CLOSE_BUTTON_VISIBLE = extraKey("closeButtonVisible");
    public static final String MUTE_BUTTON_VISIBLE = extraKey("muteButtonVisible");

    private PlayerController playerController;

    private StyledPlayerView playerView;
    private Uri videoUri;
    private Source sourceType = Source.SIMPLE;

    private Button toggleSoundButton;

    /**
     * Stays abort when the user leaves before the video ends or fails.
     */
    private VideoResult videoResult = VideoResult.abort;
    /**
     * Null unless onVideoError has stored an error code.
     */
    private String videoResultExtra;

    private boolean autoClose;
    private boolean closeButtonVisible;
    private boolean muteButtonVisible;


    private static String extraKey(final String key) {
        return FullScreenPlayer.class.getPackage().getName() + "." + key;
    }

    private void doFinish() {
        LOG.debug("doFinish");
        final Intent intent = new Intent();
        // The result is sent by enum name, so the receiver must map it back using VideoResult's
        // constant names. RESULT_OK is used in every case, so the outcome travels only in the
        // extras.
        intent.putExtra(VIDEO_RESULT, videoResult.name());
        intent.putExtra(VIDEO_RESULT_EXTRA, videoResultExtra);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initializePlayer() {
        // initialize() returns the existing player on later calls, so repeated onStart calls reuse
        // one player; playback is started only when a URI was parsed.
        playerView.setPlayer(playerController.initialize());
        if (videoUri != null) {
            playerController.play(sourceType, videoUri);
        }
    }

    private void releasePlayer() {
        if (playerController != null) {
            // The listener is removed before stop and release, so callbacks raised while shutting
            // down no longer reach this activity.
            playerController.removeListener(this);
            playerController.stop();
            playerController.release();
        }
    }

    private void setToggleSoundButtonBackground(final boolean isMuted) {
        final int background = isMuted ? R.drawable.ic_muted : R.drawable.ic_unmuted;
        toggleSoundButton.setBackgroundResource(background);
    }

    @Override
    public void onBackPressed() {
        doFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.setImmersiveStickyWithHiddenSystemBars(this);

        final Intent intent = getIntent();
        final String uri = intent.getStringExtra(VIDEO_URI);
        videoUri = uri == null ? null : Uri.parse(uri);
        sourceType = Source.resolve(intent.getStringExtra(SOURCE_TYPE));
        autoClose = intent.getBooleanExtra(AUTO_CLOSE, false);
        // When the extras are absent, both buttons default to visible and autoClose defaults to
        // off.
        closeButtonVisible = intent.getBooleanExtra(CLOSE_BUTTON_VISIBLE, true);
        muteButtonVisible = intent.getBooleanExtra(MUTE_BUTTON_VISIBLE, true);

        // The controller is created once per activity instance and registered so that start, end
        // and error events arrive here.
        if (playerController == null) {
            playerController = new PlayerController(getApplication());
            playerController.addListener(this);
        }

        setContentView(R.layout.activity_fullscreen_player);
        playerView = findViewById(R.id.video_player);

        final Button closeButton = findViewById(R.id.close_button);
        // A hidden close button gets no click handler and is INVISIBLE rather than GONE, so it
        // still takes up layout space.
        if (closeButtonVisible) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doFinish();
                }
            });
        }
        closeButton.setVisibility(closeButtonVisible ? View.VISIBLE : View.INVISIBLE);

        toggleSoundButton = findViewById(R.id.toggle_sound_button);
        toggleSoundButton.setVisibility(muteButtonVisible ? View.VISIBLE : View.INVISIBLE);
        if (muteButtonVisible) {

            // A new controller reports not muted, so the unmuted icon shows first.
            setToggleSoundButtonBackground(playerController.isMuted());
            toggleSoundButton.setOnClickListener(view -> {
                // The action is chosen from the current state; the icon changes only when mute or
                // unmute returns true, which needs an existing player, so clicks before onStart
                // change nothing.
                if (playerController.isMuted() ? playerController.unmute() : playerController.mute()) {
                    setToggleSoundButtonBackground(playerController.isMuted());
                }
            });
        }
        playerView.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerController != null) {
            playerController.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. If it was granted, the player starts; otherwise,
        // the failure is reported as an error, which ends the screen with an error result.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer();
        } else {
            onVideoError("No permissions");
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerController != null) {
            playerController.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible; the player survives onStop because it is
        // released only in onDestroy.
        initializePlayer();
    }

    @Override
    public void onVideoEnd() {
        LOG.debug("onVideoEnd");
        // ok is recorded even without autoClose, so a later back or close press reports ok instead
        // of abort.
        videoResult = VideoResult.ok;
        if (autoClose) {
            doFinish();
        }
    }

    @Override
    public void onVideoError(final String error) {
        LOG.debug("onVideoError error: {}", error);
        // Errors finish the screen at once, whatever autoClose says.
        videoResult = VideoResult.error;
        videoResultExtra = error;
        doFinish();
    }

    @Override
    public void onVideoStart() {
        LOG.debug("onVideoStart");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus gain, so the hidden-bars mode set in onCreate comes back.
        if (hasFocus) {
            Utils.setImmersiveStickyWithHiddenSystemBars(this);
        }
    }
}
