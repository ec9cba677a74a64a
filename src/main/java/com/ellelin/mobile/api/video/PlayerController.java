/*
 * Wraps an ExoPlayer for one activity. It builds the player lazily, picks a progressive or HLS
 * media source by Source, and turns player events into Listener callbacks: first frame means
 * start, STATE_ENDED means end, and errors become string codes. All media is fetched through one
 * static OkHttp client with a disk cache, created by the first constructor and shared by later
 * instances. initialize() must run before play, pause, resume, stop or release, since those use
 * the player without a null check. mute and unmute instead return false while no player exists.
 */
package com.ellelin.mobile.api.video;

import android.app.Application;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.util.Util;
import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

class PlayerController implements Player.Listener {
    interface Listener {
        void onVideoEnd();

        void onVideoError(final String error);

        void onVideoStart();
    }

    private static final Log LOG = AndroidLog.forClass(PlayerController.class);

    private static final String ERROR_INITIALIZING_DECODER = "error_initializing_decoder";
    private static final String ERROR_NO_DECODER = "error_no_decoder";
    private static final String ERROR_NO_SECURE_DECODER = "error_no_secure_decoder";
    private static final String ERROR_QUERYING_DECODERS = "error_querying_decoders";
    private static final String ERROR_UNKNOWN_SOURCE_TYPE = "error_unknown_source_type";

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, which fits in int arithmetic before widening to long.
     */
    private static final long CACHE_SIZE_BYTES = 20 * 1024 * 1024;
    /**
     * Built once by the first instance's Application cache directory; every later instance reuses
     * it.
     */
    private static OkHttpClient client;

    private final Application application;
    private final OkHttpDataSource.Factory mediaDataSourceFactory;

    private ExoPlayer player;

    /**
     * windowOnPause and positionOnPause are saved by pause() and read by resume(); both are 0
     * before the first pause, so an earlier resume seeks to item 0 at position 0.
     */
    private int windowOnPause;
    private long positionOnPause;

    /**
     * Holds the volume saved by mute() so that unmute() can restore it.
     */
    private float volumeWhenNotMuted = 0.0F;
    private boolean isMuted = false;

    private final List<Listener> listenerList = new ArrayList<>();

    PlayerController(final Application application) {
        this.application = application;

        if (client == null) {
            initializeHttpClient();
        }

        final String userAgent = Util.getUserAgent(application, getAppName());

        mediaDataSourceFactory = new OkHttpDataSource.Factory(client)
                .setUserAgent(userAgent);
    }

    /**
     * @return The error code, for decoder errors followed by "::" and the decoder detail
     */
    private String dispatchError(final PlaybackException error) {
        String result;

        // Decoder failures are classified by their cause, and anything else maps to ExoPlayer's
        // error code name. For example, a missing decoder for "video/avc" gives
        // "error_no_decoder::video/avc".
        final Throwable cause = error.getCause();
        if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
            final MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                    (MediaCodecRenderer.DecoderInitializationException) cause;
            // A null codecInfo means no decoder was chosen, so the reason is a failed query, a
            // missing secure decoder, or no decoder at all. A non-null codecInfo means the chosen
            // decoder failed to start, and its info is appended.
            if (decoderInitializationException.codecInfo == null) {
                if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                    result = ERROR_QUERYING_DECODERS;    // Codec initialization. Error querying decoders.
                } else if (decoderInitializationException.secureDecoderRequired) {
                    result = ERROR_NO_SECURE_DECODER + "::" + decoderInitializationException.mimeType;    // Codec initialization. The secure decoder is not supported.
                } else {
                    result = ERROR_NO_DECODER + "::" + decoderInitializationException.mimeType;    // Codec initialisation. No decoder found.
                }
            } else {
                result = ERROR_INITIALIZING_DECODER + "::" + decoderInitializationException.codecInfo;    // Codec initialization. Error instantiating the decoder.
            }
        } else {
            result = PlaybackException.getErrorCodeName(error.errorCode);
        }
        return result;
    }

    private String getAppName() {
        return application.getApplicationInfo().name;
    }

    private MediaSource getHlsMediaSource(final Uri videoUri) {
        return new HlsMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(MediaItem.fromUri(videoUri));
    }

    private MediaSource getSimpleMediaSource(final Uri videoUri) {
        return new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(MediaItem.fromUri(videoUri));
    }

    private void initializeHttpClient() {
        final File cacheDirectory = new File(application.getCacheDir(), "ellelin-video-player-cache");
        LOG.debug("Init okHttpClient with cache dir: " + cacheDirectory.getAbsolutePath());
        // The cache is sized by CACHE_SIZE_BYTES, and OkHttp evicts older entries beyond that
        // limit.
        client = new OkHttpClient.Builder()
                .cache(new Cache(cacheDirectory, CACHE_SIZE_BYTES))
                .build();
    }

    private void onVideoEnded() {
        // The same list order is used for every event, so listeners are notified in the order they
        // were added.
        for (final Listener listener : listenerList) {
            listener.onVideoEnd();
        }
    }

    private void onVideoError(final String error) {
        for (final Listener listener : listenerList) {
            listener.onVideoError(error);
        }
    }

    private void onVideoStart() {
        for (final Listener listener : listenerList) {
            listener.onVideoStart();
        }
    }

    void addListener(final Listener listener) {
        listenerList.add(listener);
    }

    ExoPlayer initialize() {
        // A repeated call returns the same player without adding this listener again, so events
        // are never delivered twice.
        if (player != null) {
            return player;
        }

        player = new ExoPlayer.Builder(application).build();
        // No surface is attached here; the StyledPlayerView supplies one once setPlayer receives
        // this player.
        player.setVideoSurface(null);
        // With playWhenReady set, playback starts on its own after prepare(), so play() needs no
        // separate start call.
        player.setPlayWhenReady(true);
        player.addListener(this);

        return player;
    }

    boolean isMuted() {
        return isMuted;
    }

    boolean mute() {
        if (player != null) {
            // The current volume is saved before zeroing, so, for example, 0.8 becomes 0 and
            // unmute restores 0.8.
            volumeWhenNotMuted = player.getVolume();
            player.setVolume(0.0f);
            isMuted = true;
            return true;
        }
        return false;
    }

    @Override
    public void onPlaybackStateChanged(@Player.State int playbackState) {
        switch (playbackState) {
            // Only the ended state is forwarded; buffering, idle and ready produce no callback.
            case Player.STATE_ENDED:
                onVideoEnded();
                break;
            case Player.STATE_BUFFERING:
            case Player.STATE_IDLE:
            case Player.STATE_READY:
            default:
                break;
        }
    }

    @Override
    public void onPlayerError(final PlaybackException error) {
        // Errors are reduced to a string code before listeners see them; FullScreenPlayer finishes
        // on the first one.
        onVideoError(dispatchError(error));
    }

    @Override
    public void onRenderedFirstFrame() {
        // The first rendered frame is used as the start signal, rather than the ready state.
        onVideoStart();
    }

    public void pause() {
        // The item index and position are saved because resume() seeks back to them rather than
        // relying on the player's own state.
        windowOnPause = player.getCurrentMediaItemIndex();
        positionOnPause = player.getCurrentPosition();
        player.setPlayWhenReady(false);
    }

    void play(final Source sourceType, final Uri videoUri) {
        final MediaSource mediaSource;
        // SIMPLE uses a progressive source and HLS an HLS source. Any other constant is reported
        // as "error_unknown_source_type::" plus its name, and nothing is prepared.
        switch (sourceType) {
            case SIMPLE:
                mediaSource = getSimpleMediaSource(videoUri);
                break;
            case HLS:
                mediaSource = getHlsMediaSource(videoUri);
                break;
            default:
                onVideoError(ERROR_UNKNOWN_SOURCE_TYPE + "::" + sourceType.name());
                mediaSource = null;
        }

        if (mediaSource != null) {
            // setMediaSource replaces any earlier media, and prepare() starts loading it.
            player.setMediaSource(mediaSource);
            player.prepare();
        }

    }

    public void release() {
        player.release();
    }

    void removeListener(final Listener listener) {
        listenerList.remove(listener);
    }

    public void resume() {
        // Seeks to the saved item and position before playing again, so playback continues from
        // where pause() stopped it.
        player.seekTo(windowOnPause, positionOnPause);
        player.setPlayWhenReady(true);
    }

    public void stop() {
        player.stop();
    }

    boolean unmute() {
        if (player != null) {
            player.setVolume(volumeWhenNotMuted);
            isMuted = false;
            return true;
        }
        return false;
    }
}
