/*
 * Plays YouTube videos chosen from a list passed in intent extras, with previous and next buttons
 * that move an index through three parallel lists of ids, titles and type codes. onCreate restores
 * the saved playback time, builds the views, starts the asynchronous player setup and reads the
 * extras. onInitializationSuccess then stores the player, which every later playback call needs
 * and skips while it is null. Orientation decides whether the header and arrows show and whether
 * the player goes fullscreen, tracked by the landscape and fullscreen flags. Some type codes send
 * the chosen item to the YouTube app, a web link, other player activities or a URI handler
 * instead.
 */
package com.fensabex.live.marathilivenews.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.fensabex.live.marathilivenews.R;
import com.fensabex.live.marathilivenews.comman.Utils;

import java.util.ArrayList;
import java.util.Objects;

public class PlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, View.OnClickListener {

    /**
     * Set from the device orientation in onCreate and onConfigurationChanged; onBackPressed runs
     * the default back handling whenever it is true.
     */
    public boolean landscape = false;

    public CoordinatorLayout coordinatorLayout;
    public LinearLayout headerLayout;
    public ImageView backButton;
    public TextView titleText;
    public YouTubePlayerView youTubePlayerView;
    public LinearLayout arrowLayout;
    public ImageView previousButton;
    public ImageView nextButton;
    public YouTubePlayer youTubePlayer;
    /**
     * Follows the player's fullscreen state through the fullscreen listener; onBackPressed uses it
     * to choose between leaving fullscreen and closing.
     */
    public boolean fullscreen;
    public String videoId = "";
    public String channelName = "";
    /**
     * Index into videoUrls, videoNames and videoTypes; onClick keeps it within 0 to size minus
     * one.
     */
    public int currentIndex = 0;

    /**
     * Playback position in milliseconds, read from the saved state and applied by
     * onInitializationSuccess when the player reports a restore.
     */
    public int seekMillis;

    /**
     * Parallel lists from the intent, where entry i of each describes the same item. videoUrls
     * entries are loaded as YouTube video ids, except that type "4" parses the entry as a full
     * URI.
     */
    public ArrayList<String> videoUrls, videoNames, videoTypes;

    /**
     * The clicked view is ignored; RETRY runs the connectivity check and snackbar again, so each
     * tap can rebuild the same indefinite bar.
     */
    private void retryConnection(View view) {
        showNoInternetSnackbar();
    }

    public void showNoInternetSnackbar() {
        //NO INTERNET CONNECTION SNACKBAR
        if (Utils.isNetworkConnected(this)) {
            // Indefinite length keeps the bar on screen until its action is used or it is
            // replaced.
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", view -> retryConnection(view));
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.snack_light_red));
            snackbar.show();
            snackbar.setActionTextColor(Color.YELLOW);
            // The message view is found by the library's snackbar_text id so its text can be set
            // to white on the red background.
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
        }
    }

    public final void initViews() {
        /*
         * initialize views
         * */

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        headerLayout = findViewById(R.id.lyt_header);
        backButton = findViewById(R.id.img_back);
        titleText = findViewById(R.id.txt_title);
        youTubePlayerView = findViewById(R.id.youtube_view);
        // Starts player setup; the result comes back to this activity, passed here as the
        // listener, through onInitializationSuccess or onInitializationFailure.
        youTubePlayerView.initialize(Utils.player_api, this);
        arrowLayout = findViewById(R.id.lyt_arrow);
        previousButton = findViewById(R.id.img_previous);
        nextButton = findViewById(R.id.img_next);

        /*
         * add onClick listener
         * */
        backButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    /**
     * Loads the item at currentIndex into the title and player, then dims the arrows at the ends
     * of the list. The lists must be non-null, equally long and contain currentIndex: the reads
     * before the try are unguarded, and IndexOutOfBoundsException is not among the caught
     * exceptions.
     */
    public void playCurrentVideo() {
        // play current youtube video
        videoId = videoUrls.get(currentIndex);
        channelName = videoNames.get(currentIndex);
        titleText.setText(channelName);
        // Before the player exists only the title changes; onInitializationSuccess later loads
        // videoId, which was just set to the current item.
        if (youTubePlayer != null) {
            try {
                //first load video
                youTubePlayer.loadVideo(videoId);

                // An empty type or "1" means play here only; any other code is passed on after the
                // video has already started loading in this player.
                String videoType = videoTypes.get(currentIndex);
                if (!videoType.isEmpty() && !videoType.equals("1") &&
                        videoId != null && !videoId.isEmpty()) {
                    launchVideoByType(videoType);
                }

                // Alpha 0.3 marks an arrow with nowhere to go. With three items, index 2 dims next
                // and index 0 dims previous; with one item both are dimmed.
                if (currentIndex == videoUrls.size() - 1) {
                    nextButton.setAlpha(0.3f);
                } else {
                    nextButton.setAlpha(1f);
                }

                if (currentIndex == 0) {
                    previousButton.setAlpha(0.3f);
                } else {
                    previousButton.setAlpha(1f);
                }

            } catch (IllegalStateException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        /*
         * press back button
         * code to play in portrait mode,
         * when user press back button in landscape mode
         * */

        boolean callSuperBackPressed = false;
        // If an IllegalStateException escapes, callSuperBackPressed stays false and only the
        // landscape flag decides whether the default back handling runs.
        try {
            if (youTubePlayer != null) {

                if (fullscreen) {
                    // Replaces the listener set in onInitializationSuccess, so from here on the
                    // player's fullscreen callbacks go to finishIfFullscreen. This press only asks
                    // the player to leave fullscreen and does not reach the default back handling
                    // unless landscape is true.
                    youTubePlayer.setOnFullscreenListener(isFullScreen -> finishIfFullscreen(isFullScreen));
                    youTubePlayer.setFullscreen(false);
                } else {
                    callSuperBackPressed = true;
                }

                // pause youtube video
                youTubePlayer.pause();
            } else {
                callSuperBackPressed = true;
            }
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }

        // In landscape the default back handling runs even when the press above only left
        // fullscreen.
        if (callSuperBackPressed || landscape) {
            super.onBackPressed();
        }
    }

    /**
     * Only records the state the player reported; it does not change the player.
     */
    private void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /**
     * Installed by onBackPressed: records the reported state and closes the activity when the
     * player reports that it entered fullscreen.
     */
    private void finishIfFullscreen(boolean isFullScreen) {
        setFullscreen(isFullScreen);
        if (isFullScreen) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {

        // Views are told apart by identity against the fields that initViews set.
        if (view == backButton) {
            finish();
        } else if (view == previousButton) {
            // play previous video
            if (currentIndex > 0) {
                currentIndex = currentIndex - 1;
                playCurrentVideo();
            }
        } else if (view == nextButton) {
            // play next video
            if (currentIndex < videoUrls.size() - 1) {
                currentIndex = currentIndex + 1;
                playCurrentVideo();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait shows the header and leaves fullscreen, and landscape hides the header and
        // arrows and enters fullscreen. Any other orientation value changes nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            /*
             * change player screen to portrait
             * show heading
             * */
            headerLayout.setVisibility(View.VISIBLE);

            // The arrows appear only with a playlist and when Utils.visibility is exactly "true";
            // null or any other value hides them.
            if (videoUrls != null && videoUrls.size() > 0 && Utils.visibility != null && !Utils.visibility.isEmpty() && Utils.visibility.equals("true")) {
                arrowLayout.setVisibility(View.VISIBLE);
            } else {
                arrowLayout.setVisibility(View.GONE);
            }

            // youTubePlayer is null until initialization succeeds; a rotation before that point
            // changes only the layout.
            if (youTubePlayer != null) {
                youTubePlayer.setFullscreen(false);
            }
            landscape = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            /*
             *
             * change player screen to landscape
             * hide heading
             * */

            headerLayout.setVisibility(View.GONE);
            arrowLayout.setVisibility(View.GONE);
            if (youTubePlayer != null) {
                youTubePlayer.setFullscreen(true);
            }
            landscape = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The time saved by onSaveInstanceState is read before the player is set up, so
        // onInitializationSuccess can seek to it; without saved state it stays 0.
        if (savedInstanceState != null) {
            seekMillis = savedInstanceState.getInt("KEY_VIDEO_TIME");
        }

        setContentView(R.layout.activity_player);
        initViews();
        // Shows the connectivity snackbar once at start, anchored on the coordinatorLayout that
        // initViews has just found.
        showNoInternetSnackbar();

        Intent intent = getIntent();
        if (intent != null) {
            videoId = intent.getStringExtra("youtube_id");
            channelName = intent.getStringExtra("channel_name");
            titleText.setText(channelName);
            // position arrives as a decimal string. A missing extra throws NullPointerException
            // and a non-numeric one throws NumberFormatException; either ends onCreate.
            currentIndex = Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("position")));
            videoUrls = new ArrayList<>();
            videoNames = new ArrayList<>();
            videoTypes = new ArrayList<>();
            // Each getter returns null when its extra is absent, replacing the empty lists just
            // made. With null lists the arrows are hidden below and in onConfigurationChanged, so
            // onClick's list reads are not reached through them.
            videoUrls = getIntent().getStringArrayListExtra("video_url");
            videoNames = getIntent().getStringArrayListExtra("video_name");
            videoTypes = getIntent().getStringArrayListExtra("video_type");

            // Same end-of-list dimming as playCurrentVideo, done here because no video goes
            // through that method at start.
            if (videoUrls != null && videoUrls.size() > 0) {
                if (currentIndex == videoUrls.size() - 1) {
                    nextButton.setAlpha(0.3f);
                } else {
                    nextButton.setAlpha(1f);
                }

                if (currentIndex == 0) {
                    previousButton.setAlpha(0.3f);
                } else {
                    previousButton.setAlpha(1f);
                }
            } else {
                arrowLayout.setVisibility(View.GONE);
            }
        }

        // Any orientation other than portrait, including undefined, is treated as landscape here,
        // unlike onConfigurationChanged, which checks for landscape explicitly.
        int orientation = getResources().getConfiguration().orientation;
        // check device orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            /*
             * in portrait mode
             * show heading
             * */

            headerLayout.setVisibility(View.VISIBLE);
            if (videoUrls != null && videoUrls.size() > 0 && Utils.visibility != null && !Utils.visibility.isEmpty() && Utils.visibility.equals("true")) {
                arrowLayout.setVisibility(View.VISIBLE);
            } else {
                arrowLayout.setVisibility(View.GONE);
            }
            // The window's fullscreen flag hides the status bar; it is cleared in portrait and set
            // in landscape to match the header visibility.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            landscape = false;
        } else {
            /*
             * in landscape mode
             * hide heading
             * */
            headerLayout.setVisibility(View.GONE);
            arrowLayout.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            landscape = true;
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {

        // With no action and indefinite length, the message stays until dismissed or replaced.
        // youTubePlayer stays null, so every later player branch is skipped.
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, "Unable to Load this Channel", Snackbar.LENGTH_INDEFINITE);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.snack_light_red));
        snackbar.show();
        snackbar.setActionTextColor(Color.YELLOW);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);


    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        // Stored first because playCurrentVideo, onBackPressed, onConfigurationChanged and
        // onSaveInstanceState all skip the player while this field is null.
        this.youTubePlayer = player;

        // set player fullscreen control flag

        player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
        // With the orientation flag set just before, the player rotates the screen and hides the
        // system bars itself whenever fullscreen is toggled.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
        // set player fullscreen listener
        player.setOnFullscreenListener(isFullScreen -> setFullscreen(isFullScreen));

        // On a restored player the video is not reloaded; instead playback seeks to seekMillis,
        // the time onSaveInstanceState kept.
        if (videoId != null && !wasRestored) {
            // A null videoId, as when the intent lacked youtube_id, leaves the player empty.
            player.loadVideo(videoId);
        }

        if (wasRestored) {
            player.seekToMillis(seekMillis);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's up button; it closes the activity the same way as
        // the header's back arrow.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            if (youTubePlayer != null) {
                // Saved under the key that onCreate reads into seekMillis.
                outState.putInt("KEY_VIDEO_TIME", youTubePlayer.getCurrentTimeMillis());
            }
        } catch (IllegalStateException e) {
            // When the player cannot report its time, a new PlayerActivity is started without
            // animation, carrying only this item's title, id and position. It gets no list extras,
            // so its lists are null and its arrows stay hidden; this activity is not finished
            // here.
            e.printStackTrace();

            //Use overridePendingTransition(0, 0) before finish() or starting an intent/activity
            //so that there s no animations when apps changes
            overridePendingTransition(0, 0);
            //create new Intent and copy extras for next activity
            Intent intent = new Intent(PlayerActivity.this,PlayerActivity.class);
            intent.putExtra("channel_name",channelName);
            intent.putExtra("youtube_id",videoId);
            // Sent as a string because onCreate parses position with Integer.parseInt.
            intent.putExtra("position", String.valueOf(currentIndex));
            //start new intent
            startActivity(intent);
            //apply no transitions for finish or startintent code
            overridePendingTransition(0, 0);

        }

    }

    /**
     * Sends the current item on by type code: "0" opens it as a YouTube video outside this app,
     * "2" and "3" pass it to other player activities, and "4" opens the entry as a URI. Any other
     * code does nothing; videoUrls and videoNames must contain currentIndex.
     */
    public final void launchVideoByType(String videoType) {
        if (!videoType.isEmpty() && videoType.equals("0")) {
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoUrls.get(currentIndex)));
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoUrls.get(currentIndex)));
            // The vnd.youtube scheme targets the YouTube app; if no activity handles it, the same
            // id opens as a watch URL in whatever app handles http links.
            try {
                startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                startActivity(webIntent);
            }

        } else if (!videoType.isEmpty() && videoType.equals("2")) {
            // Forwards the whole playlist under the extra keys this activity's onCreate reads,
            // then finishes, so back does not return here.
            Intent intent = new Intent(PlayerActivity.this, PlayerActivity2.class);
            intent.putExtra("channel_name", videoNames.get(currentIndex));
            intent.putExtra("youtube_id", videoUrls.get(currentIndex));
            intent.putExtra("position", String.valueOf(currentIndex));
            Bundle extras = new Bundle();
            extras.putStringArrayList("video_url", videoUrls);
            extras.putStringArrayList("video_name", videoNames);
            extras.putStringArrayList("video_type", videoTypes);
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        } else if (!videoType.isEmpty() && videoType.equals("3")) {
            // Only the current item's title, id and position go along, without the lists, and this
            // activity stays on the back stack.
            Intent intent = new Intent(PlayerActivity.this, PlayerActivity3.class);
            intent.putExtra("channel_name", videoNames.get(currentIndex));
            intent.putExtra("youtube_id", videoUrls.get(currentIndex));
            intent.putExtra("position", String.valueOf(currentIndex));
            startActivity(intent);
        } else if (!videoType.isEmpty() && videoType.equals("4")) {
            // Here the list entry is used as a complete URI, not a video id; a toast reports when
            // no installed app can open it.
            Uri uri = Uri.parse(videoUrls.get(currentIndex));
            Intent in_market = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(in_market);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Unable to find market app", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
