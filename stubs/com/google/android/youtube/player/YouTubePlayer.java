// Stand-in for the YouTube Android Player API's player; the YouTube app that renders the real one is
// not here. It plays nothing: it keeps the loaded video id and the playing and full-screen state.
package com.google.android.youtube.player;

public class YouTubePlayer {

    public interface Provider {
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    public interface OnFullscreenListener {
        void onFullscreen(boolean isFullScreen);
    }

    private String mVideoId;
    private boolean mPlaying;
    private OnFullscreenListener mFullscreenListener;

    public void setOnFullscreenListener(OnFullscreenListener listener) {
        mFullscreenListener = listener;
    }

    public void loadVideo(String videoId) {
        mVideoId = videoId;
        mPlaying = true;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void pause() {
        mPlaying = false;
    }

    public void setFullscreen(boolean fullscreen) {
        if (mFullscreenListener != null) {
            mFullscreenListener.onFullscreen(fullscreen);
        }
    }
}
