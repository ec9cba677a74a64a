package com.ellelin.mobile.api.video;

/**
 * Contract that each handle from link() delegates to.
 */
public interface VideoPlayerProtocol {
    /**
     * Plays the video the settings describe and tells the listener its result once.
     */
    void play(VideoPlayerSettings settings, VideoPlayerListener listener);
}
