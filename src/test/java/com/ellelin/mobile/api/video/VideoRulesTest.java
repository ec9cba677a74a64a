/*
 * Checks, under Robolectric with a started game activity, how the video bridge turns engine calls
 * into a full-screen player and its outcome back into engine callbacks. The play helper sends
 * encoded settings through AndroidVideoPlayerProtocol.play, settles the engine and returns the
 * intent the game started for a result. The tests then read that intent's extras, open
 * FullScreenPlayer from it, or feed a result back to the game and read the recorded
 * VideoPlayerListener_onVideoResult call. A separate test calls PlayerController.onPlayerError
 * directly with built decoder exceptions and checks the reason string its listener gets.
 */
package com.ellelin.mobile.api.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.engine.Engine;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.EOFException;
import java.lang.reflect.Constructor;
import java.util.Arrays;

/** The rules the video jobs rest on: settings decoding, result mapping, error reasons. */
@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {

    private static Intent play(ActivityController<BaseActivity> game, byte[] settings) {
        // Listener pointers 1 and 2 go to the bridge; Engine.settle() runs the queued engine work
        // before the started intent is read.
        AndroidVideoPlayerProtocol.play(AndroidVideoPlayerProtocol.link(), settings, 1, 2);
        Engine.settle();
        // getNextStartedActivityForResult takes the next recorded start each time, so each call of
        // this helper pairs with exactly one screen.
        return shadowOf(game.get()).getNextStartedActivityForResult().intent;
    }

    @Test
    public void settingsFromTheEngineBecomeTheScreensExtras() {
        ActivityController<BaseActivity> game = Engine.startGame();
        MemoryOutputStream out = new MemoryOutputStream();
        // Encoding used here: a false null flag, the URI string, then a false null flag with int 1
        // for the source type (asserted below as "HLS"), then three booleans read as auto close,
        // close button and mute button.
        out.writeBoolean(false);
        ObjectMapper.writeString("https://localhost/v.m3u8", out);
        out.writeBoolean(false);
        out.writeInt(1);
        out.writeBoolean(true);
        out.writeBoolean(false);
        out.writeBoolean(true);
        byte[] settings = out.getByteArray();

        Intent intent = play(game, settings);
        assertEquals(FullScreenPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://localhost/v.m3u8", intent.getStringExtra(FullScreenPlayer.VIDEO_URI));
        assertEquals("HLS", intent.getStringExtra(FullScreenPlayer.SOURCE_TYPE));
        assertTrue(intent.getBooleanExtra(FullScreenPlayer.AUTO_CLOSE, false));
        assertFalse(intent.getBooleanExtra(FullScreenPlayer.CLOSE_BUTTON_VISIBLE, true));
        assertTrue(intent.getBooleanExtra(FullScreenPlayer.MUTE_BUTTON_VISIBLE, false));

        try {
            // Dropping the last byte leaves the final boolean unread, so decoding must fail with
            // an EOFException wrapped in a RuntimeException before anything is played.
            AndroidVideoPlayerProtocol.play(0, Arrays.copyOf(settings, settings.length - 1), 1, 2);
            throw new AssertionError("truncated settings were read");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof EOFException);
        }
    }

    @Test
    public void screenWithoutUriPlaysNothing() {
        ActivityController<BaseActivity> game = Engine.startGame();
        // The second byte, 1, marks the URI as null; then come source type ordinal 0 and three
        // booleans. The screen must open without a media item and the player must stay idle.
        Intent intent = play(game, new byte[] {0, 1, 0, 0, 0, 0, 0, 0, 1, 1});
        FullScreenPlayer screen = Robolectric.buildActivity(FullScreenPlayer.class, intent).setup().get();
        StyledPlayerView view = screen.findViewById(R.id.video_player);
        assertEquals(Player.STATE_IDLE, view.getPlayer().getPlaybackState());
        assertNull(view.getPlayer().getCurrentMediaItem());
    }

    @Test
    public void screenResultsBecomeTheEnginesResults() {
        ActivityController<BaseActivity> game = Engine.startGame();
        // Only the result path matters here; fourteen zero bytes decode without running out.
        byte[] settings = new byte[14];
        for (VideoResult result : VideoResult.values()) {
            Intent data = new Intent().putExtra(FullScreenPlayer.VIDEO_RESULT, result.name())
                    .putExtra(FullScreenPlayer.VIDEO_RESULT_EXTRA, "extra of " + result);
            shadowOf(game.get()).receiveResult(play(game, settings), Activity.RESULT_OK, data);
            Engine.settle();
            Engine.Call call = Engine.last("VideoPlayerListener_onVideoResult");
            // The result goes back as a null flag and a big-endian ordinal, e.g. abort (ordinal 1)
            // gives {0, 0, 0, 0, 1}; args[3] carries the extra string unchanged.
            assertArrayEquals(new byte[] {0, 0, 0, 0, (byte) result.ordinal()}, (byte[]) call.args[2]);
            assertEquals("extra of " + result, call.args[3]);
        }
        // Pins the enum order, since the bytes checked above and below depend on these ordinals.
        assertEquals(Arrays.asList(VideoResult.ok, VideoResult.abort, VideoResult.error), Arrays.asList(VideoResult.values()));

        // A screen that ended without its result counts as left.
        shadowOf(game.get()).receiveResult(play(game, settings), Activity.RESULT_CANCELED, null);
        Engine.settle();
        Engine.Call call = Engine.last("VideoPlayerListener_onVideoResult");
        // Ordinal 1 is abort, and a result without data has no extra.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 1}, (byte[]) call.args[2]);
        assertNull(call.args[3]);
        // Three results from the loop plus the cancelled screen make four calls.
        assertEquals(4, Engine.calls("VideoPlayerListener_onVideoResult").size());
    }

    @Test
    public void playbackErrorsBecomeReasons() throws Exception {
        // A one-element array lets the anonymous listener store the reason it receives.
        String[] reason = new String[1];
        PlayerController controller = new PlayerController(RuntimeEnvironment.getApplication());
        controller.addListener(new PlayerController.Listener() {
            public void onVideoEnd() {
            }

            public void onVideoError(String error) {
                reason[0] = error;
            }

            public void onVideoStart() {
            }
        });
        Format avc = new Format.Builder().setSampleMimeType("video/avc").build();
        // DecoderQueryException's constructor is not public, so it is reached by reflection.
        Constructor<?> query = DecoderQueryException.class.getDeclaredConstructor(Throwable.class);
        query.setAccessible(true);
        // A codec named "c2.avc.decoder" lets the initialisation case show that the reason takes
        // the codec's name.
        MediaCodecInfo codec = MediaCodecInfo.newInstance("c2.avc.decoder", "video/avc", "video/avc", null,
                false, true, false, false, false);
        // Each row pairs a cause with its reason: a query failure gives a fixed text, a missing
        // decoder adds "::" and the MIME type, a failing codec adds "::" and its name, and any
        // other cause falls back to the error code's name.
        Object[][] cases = {
                {new DecoderInitializationException(avc, (Throwable) query.newInstance(new IllegalStateException()),
                        false, 0), "error_querying_decoders"},
                {new DecoderInitializationException(avc, null, true, 0), "error_no_secure_decoder::video/avc"},
                {new DecoderInitializationException(avc, null, false, 0), "error_no_decoder::video/avc"},
                {new DecoderInitializationException(avc, null, false, codec), "error_initializing_decoder::c2.avc.decoder"},
                {new IllegalStateException(), "ERROR_CODE_DECODER_INIT_FAILED"},
        };
        for (Object[] c : cases) {
            // One controller serves every case; reason[0] is overwritten each time, so each
            // assertion checks only the latest reason.
            controller.onPlayerError(new PlaybackException("failed", (Throwable) c[0],
                    PlaybackException.ERROR_CODE_DECODER_INIT_FAILED));
            assertEquals(c[1], reason[0]);
        }
    }
}
