// Stand-in for the YouTube player API's player view: no player service exists here, so initialize()
// answers with a stand-in player, and the view shows as text which video is loaded.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView label;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean restored = getContext() instanceof YouTubeBaseActivity
                    && ((YouTubeBaseActivity) getContext()).restored;
            listener.onInitializationSuccess(this, new StandInYouTubePlayer(this), restored);
        });
    }

    void showVideo(String videoId) {
        label.setText("YouTube video: " + videoId);
    }
}
