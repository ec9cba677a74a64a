/*
 * Plays media served by a MockWebServer through AndroidVideoPlayerProtocol and checks the result
 * the engine receives. play encodes the request, lets the game start the player screen for a
 * result, and builds that FullScreenPlayer from the captured intent. run then drives its looper
 * until it finishes, and result feeds the finished screen's result back to the game. play stores
 * the started intent and the screen in fields that run and result read, so each test calls play
 * first. Responses are enqueued before play, since the server answers requests in the order they
 * arrive.
 */
package com.ellelin.mobile.api.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.engine.Engine;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** The video jobs as the engine drives them: play with settings, get VideoPlayerListener_onVideoResult. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own server, started in setUp
     * and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private ActivityController<BaseActivity> game;
    private ShadowActivity.IntentForResult started;
    private ActivityController<FullScreenPlayer> screen;

    @Before
    public void setUp() throws Exception {
        server.start();
        game = Engine.startGame();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The engine plays the served path; the system then starts the screen the game asked for. */
    private FullScreenPlayer play(String path, Source source, boolean autoClose, boolean close, boolean mute) {
        // The fields go in the order the protocol reads them: a false flag, the URL, another false
        // flag, the source ordinal, then autoClose, close and mute. Changing the order breaks the
        // decoding.
        MemoryOutputStream out = new MemoryOutputStream();
        out.writeBoolean(false);
        ObjectMapper.writeString(server.url(path).toString(), out);
        out.writeBoolean(false);
        out.writeInt(source.ordinal());
        out.writeBoolean(autoClose);
        out.writeBoolean(close);
        out.writeBoolean(mute);
        // 7 and 8 are the listener numbers that result expects back as the first two callback
        // arguments.
        AndroidVideoPlayerProtocol.play(AndroidVideoPlayerProtocol.link(), out.getByteArray(), 7, 8);
        Engine.settle();
        // Robolectric records the start without running it, so the screen is built from the
        // captured intent, and setup takes it through create, start and resume.
        started = shadowOf(game.get()).getNextStartedActivityForResult();
        screen = Robolectric.buildActivity(FullScreenPlayer.class, started.intent).setup();
        return screen.get();
    }

    /** Lets the player run until the screen finishes or 20 s are up. */
    private void run() throws InterruptedException {
        // 1000 rounds of 20 ms of looper time make up the 20 s. The real 10 ms sleep leaves time
        // for work the player does off the main thread.
        for (int i = 0; i < 1000 && !screen.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The system hands the finished screen's result to the game; returns the engine's callback. */
    private Engine.Call result() {
        assertTrue(screen.get().isFinishing());
        ShadowActivity finished = shadowOf(screen.get());
        // Hands the screen's result code and data back to the game, as the system would when the
        // screen finishes.
        shadowOf(game.get()).receiveResult(started.intent, finished.getResultCode(), finished.getResultIntent());
        Engine.settle();
        Engine.Call call = Engine.last("VideoPlayerListener_onVideoResult");
        assertEquals(7L, call.args[0]);
        assertEquals(8L, call.args[1]);
        return call;
    }

    private static byte[] wire(VideoResult result) {
        // Four zero bytes, then the result's ordinal as one byte: the form the callback's third
        // argument takes.
        return new byte[] {0, 0, 0, 0, (byte) result.ordinal()};
    }

    /** 16-bit mono PCM silence. */
    private static Buffer wav(int millis) {
        // 8000 samples a second at 2 bytes each: 200 ms gives 1600 samples, or 3200 bytes, and
        // 30000 ms gives 480000 bytes. 8000 * millis is int arithmetic and overflows past 268435
        // ms.
        int bytes = 8000 * millis / 1000 * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte little-endian WAV header: RIFF size 36 plus data, then a 16-byte fmt chunk
        // with format 1 (PCM), one channel, 8000 Hz, 16000 bytes a second, block align 2 and 16
        // bits, then the data size.
        b.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(bytes);
        return new Buffer().write(b.array());
    }

    @Test
    public void simpleVideoThatEndsGivesOk() throws Exception {
        server.enqueue(new MockResponse().setBody(wav(200)));
        play("/intro.wav", Source.SIMPLE, true, true, true);
        run();
        Engine.Call call = result();
        assertArrayEquals(wire(VideoResult.ok), (byte[]) call.args[2]);
        assertNull(call.args[3]);
    }

    @Test
    public void hlsVideoThatEndsGivesOk() throws Exception {
        // A video-on-demand playlist with one 0.5 s segment and an end marker, so playback can
        // reach its end.
        server.enqueue(new MockResponse().setBody("#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-PLAYLIST-TYPE:VOD\n"
                + "#EXTINF:0.5,\nsegment.mp3\n#EXT-X-ENDLIST\n"));
        Buffer mp3 = new Buffer();
        for (int i = 0; i < 20; i++) {
            // Twenty identical 417-byte blocks, each a fixed four-byte value and 413 zero bytes,
            // served as the segment.
            mp3.writeInt(0xFFFB9064).write(new byte[413]);
        }
        server.enqueue(new MockResponse().setBody(mp3));
        play("/intro.m3u8", Source.HLS, true, true, true);
        run();
        // The segment's relative name is resolved against the playlist URL, so the second request
        // is /segment.mp3.
        assertEquals("/intro.m3u8", server.takeRequest().getPath());
        assertEquals("/segment.mp3", server.takeRequest().getPath());
        assertArrayEquals(wire(VideoResult.ok), (byte[]) result().args[2]);
    }

    @Test
    public void videoThatCannotPlayGivesErrorWithItsReason() throws Exception {
        server.enqueue(new MockResponse().setBody("not a video"));
        // autoClose is off, yet the screen finishes on the error, so run returns with the screen
        // finishing.
        play("/broken.mp4", Source.SIMPLE, false, true, true);
        run();
        Engine.Call call = result();
        assertArrayEquals(wire(VideoResult.error), (byte[]) call.args[2]);
        // The reason is the player's error code name for an unsupported container.
        assertEquals("ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED", call.args[3]);
    }

    @Test
    public void closeButtonGivesAbort() throws Exception {
        server.enqueue(new MockResponse().setBody(wav(30000)));
        FullScreenPlayer player = play("/long.wav", Source.SIMPLE, true, true, false);
        View close = player.findViewById(R.id.close_button);
        // With close on and the last flag off, the close button shows and the sound toggle is
        // hidden.
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.toggle_sound_button).getVisibility());
        // Clicking close finishes the screen at once, without run, and gives abort with no reason.
        close.performClick();
        Engine.Call call = result();
        assertArrayEquals(wire(VideoResult.abort), (byte[]) call.args[2]);
        assertNull(call.args[3]);
    }

    @Test
    public void muteButtonMutesAndUnmutesWhileCloseButtonIsHidden() throws Exception {
        server.enqueue(new MockResponse().setBody(wav(30000)));
        FullScreenPlayer player = play("/long.wav", Source.SIMPLE, true, false, true);
        // The last flag shows the sound toggle; playback still starts unmuted, with the unmuted
        // icon.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.close_button).getVisibility());
        View mute = player.findViewById(R.id.toggle_sound_button);
        assertEquals(View.VISIBLE, mute.getVisibility());
        StyledPlayerView view = player.findViewById(R.id.video_player);
        assertEquals(R.drawable.ic_unmuted, shadowOf(mute.getBackground()).getCreatedFromResId());
        mute.performClick();
        // Each click swaps the volume between 0 and 1, and the icon with it.
        assertEquals(0f, view.getPlayer().getVolume(), 0f);
        assertEquals(R.drawable.ic_muted, shadowOf(mute.getBackground()).getCreatedFromResId());
        mute.performClick();
        assertEquals(1f, view.getPlayer().getVolume(), 0f);
        assertEquals(R.drawable.ic_unmuted, shadowOf(mute.getBackground()).getCreatedFromResId());
    }

    @Test
    public void withoutAutoCloseTheEndedScreenStaysUntilBackedOutOf() throws Exception {
        server.enqueue(new MockResponse().setBody(wav(200)));
        FullScreenPlayer player = play("/intro.wav", Source.SIMPLE, false, true, true);
        StyledPlayerView view = player.findViewById(R.id.video_player);
        // Without autoClose the screen does not finish on its own, so the wait is for the player's
        // ended state instead.
        for (int i = 0; i < 1000 && view.getPlayer().getPlaybackState() != Player.STATE_ENDED; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertFalse(player.isFinishing());
        // Backing out of the ended screen finishes it with ok.
        player.onBackPressed();
        assertArrayEquals(wire(VideoResult.ok), (byte[]) result().args[2]);
    }
}
