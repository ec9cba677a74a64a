/*
 * Only records the video result with Engine.record.
 */
package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.video.AndroidVideoPlayerProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of AndroidVideoPlayerProtocol's native callback. */
@Implements(AndroidVideoPlayerProtocol.class)
public class ShadowVideoPlayerProtocol {

    @Implementation
    protected static void VideoPlayerListener_onVideoResult(long pointer, long ctxPointer, byte[] param_, String extra_) {
        Engine.record("VideoPlayerListener_onVideoResult", pointer, ctxPointer, param_, extra_);
    }
}
