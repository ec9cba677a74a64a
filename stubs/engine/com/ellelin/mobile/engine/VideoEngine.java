package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.video.AndroidVideoPlayerProtocol;

/** The engine's use of the video Protocol at start: it links a player and plays only on demand. */
final class VideoEngine {

    private VideoEngine() {
    }

    static void start() {
        int h = AndroidVideoPlayerProtocol.link();
        Engine.print("video: linked handle " + h + " -> "
                + AndroidVideoPlayerProtocol.getImplementation(h).getClass().getSimpleName());
    }
}
