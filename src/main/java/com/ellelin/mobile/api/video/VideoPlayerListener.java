package com.ellelin.mobile.api.video;

public interface VideoPlayerListener {
    /**
     * The extra is the error's reason for VideoResult.error, otherwise null.
     */
    void onVideoResult(VideoResult result, String extra);
}
