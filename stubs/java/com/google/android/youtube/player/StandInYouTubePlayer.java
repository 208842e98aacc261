// Stand-in player behind the YouTube player API: nothing is streamed here; it keeps the loaded
// video id and position and shows the id in its YouTubePlayerView.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

public class StandInYouTubePlayer implements YouTubePlayer {
    private final YouTubePlayerView view;
    private String videoId;
    private int positionMillis;
    private OnFullscreenListener fullscreenListener;

    StandInYouTubePlayer(YouTubePlayerView view) {
        this.view = view;
    }

    public String getVideoId() {
        return videoId;
    }

    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        positionMillis = 0;
        view.showVideo(videoId);
    }

    @Override
    public void seekToMillis(int millis) {
        positionMillis = millis;
    }

    @Override
    public int getCurrentTimeMillis() {
        return positionMillis;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        });
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    // Nothing plays or draws here, so the control flags and pause change nothing.
    @Override
    public void setFullscreenControlFlags(int flags) {
    }

    @Override
    public void addFullscreenControlFlag(int flag) {
    }

    @Override
    public void pause() {
    }
}
