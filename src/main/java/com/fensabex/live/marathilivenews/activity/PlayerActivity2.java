/*
 * Plays one entry from a list of video links in an embedded ExoPlayer view, lets the user step
 * through the list with next and previous arrows, and fills a native ad slot below the player.
 * onCreate binds the views, starts the player on the "youtube_id" extra, reads the start position
 * and the three parallel lists from the intent, then calls refreshAds. refreshAds picks Facebook,
 * AppNext or the fallback layout from the shared Utils settings. Each arrow step runs
 * showCurrentVideo, which may hand the entry to another screen by its type code through openVideo.
 * Rotation switches between a fixed-height and a full-window player, and playback follows the
 * lifecycle split at API 23.
 */
package com.fensabex.live.marathilivenews.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.MediaView;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.appnext.nativeads.NativeAdView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.material.snackbar.Snackbar;
import com.fensabex.live.marathilivenews.R;
import com.fensabex.live.marathilivenews.comman.Utils;
import com.potyvideo.library.AndExoPlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class PlayerActivity2 extends AppCompatActivity implements View.OnClickListener {
    public LinearLayout actionBarLayout, appNextAdContainer, fallbackAdContainer, facebookAdContainer, arrowLayout;
    public FrameLayout playerContainer;
    public ImageView backButton, adIconView, nextButton, previousButton;
    public TextView titleView, adTitleView, ratingView, adDescriptionView;
    public View fullscreenBottomView;
    /**
     * Index into the three parallel lists; all three are read at this same index.
     */
    public int currentPosition = 0;
    /**
     * Parallel lists where entry i of each describes one video, so videoNames and videoTypes must
     * be at least as long as videoUrls for showCurrentVideo to read them.
     */
    public ArrayList<String> videoUrls, videoNames, videoTypes;
    public MediaView nativeMediaView;
    public com.facebook.ads.NativeAd facebookAd;
    public NativeAd appNextAd;
    public NativeAdView nativeAdView;
    /**
     * The install button and the media view, filled in bindViews and handed to AppNext's
     * registerClickableViews.
     */
    public ArrayList<View> clickableViews;
    public ProgressBar adProgressBar;
    public CoordinatorLayout coordinatorLayout;
    public AndExoPlayerView exoPlayerView;
    /**
     * Holds the current entry's url or id, which is also used as the player source.
     */
    public String youtubeId = "";
    public String channelName = "";


    /**
     * Action of the snackbar's RETRY button; it reruns refreshAds, so each tap repeats the whole
     * check and ad choice.
     */
    private void onRetryClicked(View view) {
        refreshAds();
    }

    // Load AppNext Ad
    public final void loadAppNextAd() {
        // Hides the other two ad slots; the AppNext slot itself stays hidden until onAdLoaded
        // reveals it.
        facebookAdContainer.setVisibility(View.GONE);
        fallbackAdContainer.setVisibility(View.GONE);
        appNextAd = new NativeAd(this, Utils.placement_native);
        appNextAd.setPrivacyPolicyColor(0);
        appNextAd.setAdListener(new NativeAdListener() {
            @Override
            public void adImpression(NativeAd ad) {
                super.adImpression(ad);
            }

            @Override
            public void onAdClicked(NativeAd ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onAdLoaded(NativeAd nativeAd, AppnextAdCreativeType creativeType) {
                super.onAdLoaded(nativeAd, creativeType);
                // On success it reveals the slot, hides the spinner and binds the icon, title,
                // media, rating and description before registering the click targets and attaching
                // the ad view.
                appNextAdContainer.setVisibility(View.VISIBLE);
                adProgressBar.setVisibility(View.GONE);
                nativeAd.downloadAndDisplayImage(adIconView, nativeAd.getIconURL());
                adTitleView.setText(nativeAd.getAdTitle());
                nativeAd.setMediaView(nativeMediaView);
                ratingView.setText(nativeAd.getStoreRating());
                adDescriptionView.setText(nativeAd.getAdDescription());
                nativeAd.registerClickableViews(clickableViews);
                nativeAd.setNativeAdView(nativeAdView);
            }

            @Override
            public void onError(NativeAd ad, AppnextError error) {
                super.onError(ad, error);
                // An AppNext error always ends at the fallback layout and never tries Facebook, so
                // a chain of ad loads is at most two networks deep.
                adProgressBar.setVisibility(View.GONE);
                appNextAdContainer.setVisibility(View.GONE);
                showFallbackAdLayout();
            }

        });
        // Requests statically cached creatives of any type, with short, low-quality video.
        appNextAd.loadAd(new NativeAdRequest()
                .setCachingPolicy(NativeAdRequest.CachingPolicy.STATIC_ONLY)
                .setCreativeType(NativeAdRequest.CreativeType.ALL)
                .setVideoLength(NativeAdRequest.VideoLength.SHORT)
                .setVideoQuality(NativeAdRequest.VideoQuality.LOW));
    }

    public final void loadFacebookAd() {
        // Facebook path: the other two slots are hidden first so only one ad area can be visible.
        appNextAdContainer.setVisibility(View.GONE);
        fallbackAdContainer.setVisibility(View.GONE);

        facebookAd = new com.facebook.ads.NativeAd(this, getResources().getString(R.string.fb_native_id));
        com.facebook.ads.NativeAdListener nativeAdListener = new com.facebook.ads.NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On a Facebook failure, Utils.ad_type_native_option decides the next step:
                // "AppNext" tries AppNext, and any other value shows the fallback layout.
                if (Utils.ad_type_native_option.equals("AppNext")) {
                    loadAppNextAd();
                } else {
                    showFallbackAdLayout();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Reveals the slot and adds the rendered template view, sized to fill the
                // container.
                facebookAdContainer.setVisibility(View.VISIBLE);
                View adView = com.facebook.ads.NativeAdView.render(PlayerActivity2.this, facebookAd);
                facebookAdContainer.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        facebookAd.loadAd(
                facebookAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());

    }

    // Hide both ad networks' containers and show the fallback layout
    public final void showFallbackAdLayout() {
        facebookAdContainer.setVisibility(View.GONE);
        appNextAdContainer.setVisibility(View.GONE);
        fallbackAdContainer.setVisibility(View.VISIBLE);
    }



    // Show current video according to list
    public void showCurrentVideo() {
        // Reads the type, name and url at currentPosition; onClick keeps the index in 0..size-1,
        // so these reads stay in range.
        String type = videoTypes.get(currentPosition);
        channelName = videoNames.get(currentPosition);
        youtubeId = videoUrls.get(currentPosition);
        titleView.setText(channelName);

        // An empty type or "2" is played only in the embedded player. Any other code is passed to
        // openVideo, but only when the url is non-null and non-empty.
        if (type.isEmpty() || type.equals("2")) {
            //Do nothing
        } else {
            if (youtubeId != null && !youtubeId.isEmpty()) {
                openVideo(type);
            }
        }

        // Dims the arrow at either end of the list. For example, with 5 entries, position 4 dims
        // next and position 0 dims previous; a single entry dims both.
        if (currentPosition == videoUrls.size() - 1) {
            nextButton.setAlpha(0.3f);
        } else {
            nextButton.setAlpha(1f);
        }
        if (currentPosition == 0) {
            previousButton.setAlpha(0.3f);
        } else {
            previousButton.setAlpha(1f);
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "My User Agent");
        // The source is set for every type, so the embedded player gets the url even after
        // openVideo has launched another screen.
        exoPlayerView.setSource(youtubeId, headers);

    }

    /**
     * Check video type and open the matching video player
     *
     * @param type video type code
     */
    public final void openVideo(final String type) {
        // Type codes: "0" opens YouTube, "1" opens PlayerActivity with the full lists, "3" opens
        // PlayerActivity3, and "4" opens the url with a view intent. Any other code does nothing.
        if (!type.isEmpty() && type.equals("0")) {
            // Tries the vnd.youtube scheme first; if no app handles it, the
            // ActivityNotFoundException falls through to the watch page url in a browser.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoUrls.get(currentPosition)));
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + videoUrls.get(currentPosition)));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                startActivity(webIntent);
            }
        } else if (!type.isEmpty() && type.equals("1")) {
            // Position is passed as a string, which matches the parseInt in onCreate. The lists go
            // in a bundle so the target can keep stepping through them, and finish removes this
            // screen from the back stack.
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("channel_name", videoNames.get(currentPosition));
            intent.putExtra("youtube_id", videoUrls.get(currentPosition));
            intent.putExtra("position", String.valueOf(currentPosition));
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("video_url", videoUrls);
            bundle.putStringArrayList("video_name", videoNames);
            bundle.putStringArrayList("video_type", videoTypes);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (!type.isEmpty() && type.equals("3")) {
            // Only the current entry is passed, with no lists, and this activity stays open
            // beneath it.
            Intent intent = new Intent(this, PlayerActivity3.class);
            intent.putExtra("channel_name", videoNames.get(currentPosition));
            intent.putExtra("youtube_id", videoUrls.get(currentPosition));
            intent.putExtra("position", String.valueOf(currentPosition));
            startActivity(intent);

        } else if (!type.isEmpty() && type.equals("4")) {
            // Opens the raw url with any matching activity; if none exists, a toast is shown and
            // the exception is not rethrown.
            Uri uri = Uri.parse(videoUrls.get(currentPosition));
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Unable to find market app", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Refresh ads and check internet connection
    public void refreshAds() {
        // When Utils.isNetworkConnected returns true, an indefinite snackbar with a RETRY action
        // is shown and no ad is loaded on this pass.
        if (Utils.isNetworkConnected(this)) {
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", view -> onRetryClicked(view));
            View sbView = snackbar.getView();
            // Gives the snackbar a red background, yellow action text and white message text, the
            // message view being found by the snackbar's built-in text id.
            sbView.setBackgroundColor(getResources().getColor(R.color.snack_light_red));
            snackbar.show();
            snackbar.setActionTextColor(Color.YELLOW);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
        } else {
            // The ad source comes from Utils.ad_type_native. The alternating modes flip the static
            // Utils.is_native_fb on each call, so successive refreshes alternate. For example,
            // "Both_FB_AppNext" with the flag true loads Facebook and sets it false, and the next
            // call loads AppNext and sets it true again.
            switch (Utils.ad_type_native) {
                case "FB":
                    loadFacebookAd();
                    break;
                case "AppNext":
                    loadAppNextAd();
                    break;
                case "Both":
                    if (Utils.is_native_fb) {
                        loadFacebookAd();
                    } else {
                        showFallbackAdLayout();
                    }
                    Utils.is_native_fb = !Utils.is_native_fb;
                    break;
                case "Both_FB_AppNext":
                    if (Utils.is_native_fb) {
                        loadFacebookAd();
                    } else {
                        loadAppNextAd();
                    }
                    Utils.is_native_fb = !Utils.is_native_fb;
                    break;
                case "Both_AppNext_StartApp":
                    if (Utils.is_native_fb) {
                        loadAppNextAd();
                    } else {
                        showFallbackAdLayout();
                    }
                    Utils.is_native_fb = !Utils.is_native_fb;
                    break;
                // A null-free but unrecognised mode shows the fallback layout.
                default:
                    showFallbackAdLayout();

            }
        }

    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen; the arrows move one step and replay.
        if (v == backButton) {
            finish();
        } else if (v == previousButton) {
            // At either end of the list a tap does nothing. After a move, an interstitial is shown
            // only when Utils.is_view_ads_btn equals "true".
            if (currentPosition > 0) {
                currentPosition--;
                showCurrentVideo();
                if (Utils.is_view_ads_btn != null && !Utils.is_view_ads_btn.isEmpty() && Utils.is_view_ads_btn.equals("true")) {
                    Utils.viewInterstitialAds(PlayerActivity2.this);
                }

            }
        } else if (v == nextButton) {
            if (currentPosition < videoUrls.size() - 1) {
                currentPosition++;
                showCurrentVideo();
                if (Utils.is_view_ads_btn != null && !Utils.is_view_ads_btn.isEmpty() && Utils.is_view_ads_btn.equals("true")) {
                    Utils.viewInterstitialAds(PlayerActivity2.this);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than portrait or landscape leave the layout unchanged.
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullscreenLayout();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullscreenLayout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_2);

        Window window = this.getWindow();
        // Keeps the screen on for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before any view field is used below, since the extras are written straight into
        // views.
        bindViews();
        Intent intent = getIntent();
        // The player starts on the "youtube_id" extra before the list extras are read.
        if (null != intent) {
            youtubeId = intent.getStringExtra("youtube_id");
            channelName = intent.getStringExtra("channel_name");
            titleView.setText(channelName);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "My User Agent");
            exoPlayerView.setSource(youtubeId, headers);

            videoUrls = new ArrayList<>();
            videoNames = new ArrayList<>();
            videoTypes = new ArrayList<>();
            // The "position" extra is required: requireNonNull throws if it is absent, and
            // parseInt throws if it is not an integer, even when no lists are passed.
            currentPosition = Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("position")));
            // These replace the empty lists just created and can be null if the extras are
            // missing; only videoUrls is checked below.
            videoUrls = getIntent().getStringArrayListExtra("video_url");
            videoNames = getIntent().getStringArrayListExtra("video_name");
            videoTypes = getIntent().getStringArrayListExtra("video_type");

            if (videoUrls != null && videoUrls.size() > 0) {
                // The arrows appear only when a non-empty list exists and Utils.visibility equals
                // "true".
                if (Utils.visibility != null && !Utils.visibility.isEmpty() && Utils.visibility.equals("true")) {
                    arrowLayout.setVisibility(View.VISIBLE);
                } else {
                    arrowLayout.setVisibility(View.GONE);
                }
                if (currentPosition == videoUrls.size() - 1) {
                    nextButton.setAlpha(0.3f);
                } else {
                    nextButton.setAlpha(1f);
                }
                if (currentPosition == 0) {
                    previousButton.setAlpha(0.3f);
                } else {
                    previousButton.setAlpha(1f);
                }

            } else {
                arrowLayout.setVisibility(View.GONE);
            }
        }
        // The ad slot is filled after the views are bound, whether or not an intent was present.
        refreshAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player and destroys whichever ad objects this screen created.
        exoPlayerView.stopPlayer();
        if (facebookAd != null) {
            facebookAd.destroy();
        }
        if (appNextAd != null) {
            appNextAd.destroy();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and below, the player is paused in onPause and resumed in onResume. Above 23,
        // it is stopped only in onStop and played again in onStart. This keeps playback running
        // while the activity is visible but not focused.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            exoPlayerView.pausePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            exoPlayerView.setPlayWhenReady(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23, playback resumes in onStart and stops in onStop, mirroring onPause and
        // onResume below that level.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            exoPlayerView.setPlayWhenReady(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            exoPlayerView.stopPlayer();
        }
    }

    public final void enterFullscreenLayout() {
        // The player fills the window, and FLAG_LAYOUT_NO_LIMITS lets the window extend past the
        // screen decorations; the custom bar and bottom view are then hidden.
        playerContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        // The attributes are written back unchanged before the flag is added.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        Window window = getWindow();
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        actionBarLayout.setVisibility(View.GONE);
        fullscreenBottomView.setVisibility(View.GONE);
    }

    public final void exitFullscreenLayout() {
        // 202 dp is converted to pixels for the current density; for example, at density 2.0 this
        // gives 404 px. The bars and flag are then restored.
        int playerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 202f, getResources().getDisplayMetrics());
        playerContainer.getLayoutParams().height = playerHeight;

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        Window window = getWindow();
        window.setAttributes(attributes);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        actionBarLayout.setVisibility(View.VISIBLE);
        fullscreenBottomView.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after setContentView. It also registers this activity as click listener for back,
     * previous and next, which onClick relies on.
     */
    public final void bindViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        actionBarLayout = findViewById(R.id.lyt_action_bar);
        backButton = findViewById(R.id.img_back);
        titleView = findViewById(R.id.txt_title);
        exoPlayerView = findViewById(R.id.andExoPlayerView);
        playerContainer = findViewById(R.id.frm_layout);
        arrowLayout = findViewById(R.id.lyt_arrow);
        previousButton = findViewById(R.id.img_previous);
        nextButton = findViewById(R.id.img_next);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        fullscreenBottomView = findViewById(R.id.view_bottom);
        facebookAdContainer = findViewById(R.id.lyt_ad_view_1);
        appNextAdContainer = findViewById(R.id.lyt_ad_view_2);
        fallbackAdContainer = findViewById(R.id.lyt_ad_view_3);

        //AppNext Native Ad View
        nativeAdView = findViewById(R.id.na_view);
        adIconView = findViewById(R.id.na_icon);
        adTitleView = findViewById(R.id.na_title);
        nativeMediaView = findViewById(R.id.na_media);
        adProgressBar = findViewById(R.id.progressBar);
        Button installButton = findViewById(R.id.install);
        ratingView = findViewById(R.id.rating);
        adDescriptionView = findViewById(R.id.description);

        // Only the install button and media view are registered as ad click targets; the icon,
        // title and text are not.
        clickableViews = new ArrayList<>();
        clickableViews.add(installButton);
        clickableViews.add(nativeMediaView);

        backButton.setOnClickListener(this);
    }
}
