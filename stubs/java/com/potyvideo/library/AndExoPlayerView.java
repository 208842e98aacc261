// Stand-in for AndExoPlayer's player view: nothing is decoded here; it keeps the source and the
// play state, and shows them as text.
package com.potyvideo.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Keeps only the source and a play-state string, shown in a centred label; setSource drops its
 * headers, whereas the library sends them with its stream requests.
 */
public class AndExoPlayerView extends FrameLayout {
    public static final String STATE_IDLE = "idle";
    public static final String STATE_PLAYING = "playing";
    public static final String STATE_PAUSED = "paused";
    public static final String STATE_STOPPED = "stopped";

    private final TextView label;
    private String source;
    private String playState = STATE_IDLE;

    public AndExoPlayerView(Context context) {
        this(context, null);
    }

    public AndExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // A new source starts playing at once.
    public void setSource(String source, HashMap<String, String> headers) {
        this.source = source;
        setPlayState(STATE_PLAYING);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        setPlayState(playWhenReady ? STATE_PLAYING : STATE_PAUSED);
    }

    public void pausePlayer() {
        setPlayState(STATE_PAUSED);
    }

    public void stopPlayer() {
        setPlayState(STATE_STOPPED);
    }

    public String getSource() {
        return source;
    }

    public String getPlayState() {
        return playState;
    }

    private void setPlayState(String state) {
        playState = state;
        label.setText("Stream " + state + ": " + source);
    }
}
