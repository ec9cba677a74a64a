/*
 * Mutable settings for one play, with plain getters and setters; AndroidVideoPlayerApi.play reads
 * each of them once when it builds the player screen's intent.
 */
package com.ellelin.mobile.api.video;

/**
 * The video to play and how the player screen behaves.
 */
public final class VideoPlayerSettings {

    private String uri;
    /**
     * Stays null unless set, and play then sends a null source type extra.
     */
    private Source source;
    /**
     * All three flags are false until set.
     */
    private boolean autoClose;
    private boolean showCloseButton;
    private boolean showMuteButton;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public boolean isShowMuteButton() {
        return showMuteButton;
    }

    public void setShowMuteButton(boolean showMuteButton) {
        this.showMuteButton = showMuteButton;
    }
}
