/*
 * Builds the app's home screen: it binds the layout's views, then loads banner and interstitial
 * ads through Utils and fills the central area in one of three ways, chosen by flags held in Utils
 * statics. The area shows either a grid of promoted apps parsed from the cached server JSON in
 * Utils.response, a native ad from one of several networks, or only the logo. Native ad loads fall
 * back from one network to another in their error callbacks, and layout 3 is the last fallback.
 * initViews must run before loadAds, because every load path writes to the view fields it sets.
 */
package com.fensabex.live.marathilivenews.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.banners.BannerView;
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
import com.fensabex.live.marathilivenews.adapter.AppDataAdapter;
import com.fensabex.live.marathilivenews.comman.Utils;
import com.fensabex.live.marathilivenews.dataModel.AppData;
import com.startapp.sdk.ads.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own button clicks: initViews registers this instance as the click listener for the
 * four text buttons.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView nativeAdIcon, logoImage;
    public TextView nativeAdTitle, ratingText, descriptionText;
    public LinearLayout nativeAdsLayout, moreAppAdsLayout, nativeLayout1, nativeLayout2, nativeLayout3, bannerLayout1, bannerLayout2, bannerLayout3;
    public CoordinatorLayout coordinatorLayout;
    public RecyclerView recyclerView;
    public TextView watchNowButton, shareButton, rateUsButton, moreAppButton;
    public MediaView mediaView;
    public ProgressBar progressBar;
    public NativeAd appnextNativeAd;
    public NativeAdView nativeAdView;
    /**
     * Holds the install button and the media view, which loadAppnextNativeAd registers as the tap
     * targets of the Appnext native ad.
     */
    public ArrayList<View> clickableViews;
    public com.facebook.ads.NativeAd facebookNativeAd;
    /**
     * Stays null until loadAppDataFromResponse parses a response whose code is "1".
     */
    public List<AppData> appDataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Runs after initViews, because every branch of loadAds writes to the fields it sets.
        loadAds();

    }

    /**
     * Picks a path from the result of Utils.isNetworkConnected. A true result shows an indefinite
     * red snackbar whose RETRY action calls this method again. A false result loads banners and
     * interstitials, fills the central area, and shows the notice dialog when Utils holds a
     * message. The method can run more than once, so each run reloads the ads.
     */
    public void loadAds() {

        if (Utils.isNetworkConnected(this)) {

            // LENGTH_INDEFINITE keeps the snackbar up until RETRY is tapped, and RETRY goes
            // through onSnackbarRetry back into loadAds.
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", this::onSnackbarRetry);

            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(getResources().getColor(R.color.snack_light_red));

            snackbar.show();
            snackbar.setActionTextColor(Color.WHITE);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);

        } else {

            BannerView appnextBannerView = findViewById(R.id.banner);
            Banner startAppBanner = findViewById(R.id.startAppBanner);

            // Only the exact string "true" selects the Facebook native banner path; null, empty or
            // any other value falls through to the regular banner ads.
            if (Utils.is_native_fixed != null && !Utils.is_native_fixed.isEmpty() && Utils.is_native_fixed.equals("true")) {
                Utils.viewFbNativeBanner(this, bannerLayout1, bannerLayout2, bannerLayout3, appnextBannerView, startAppBanner);
            } else {
                Utils.viewBannerAds(this, bannerLayout1, bannerLayout2, bannerLayout3, appnextBannerView, startAppBanner, true);
            }

            Utils.viewInterstitialAds(this);

            // The string "true" shows the app grid, "Native" shows a native ad, and any other
            // value, null included, leaves only the logo visible.
            if (Utils.is_view_main != null && !Utils.is_view_main.isEmpty() && Utils.is_view_main.equals("true")) { //Show More App Layout

                nativeAdsLayout.setVisibility(View.GONE);
                loadAppDataFromResponse();

            } else if (Utils.is_view_main != null && !Utils.is_view_main.isEmpty() && Utils.is_view_main.equals("Native")) {

                recyclerView.setVisibility(View.GONE);
                moreAppAdsLayout.setVisibility(View.GONE);

                // A string switch throws NullPointerException on a null value, so
                // Utils.ad_type_native must be set before the "Native" branch runs. An unknown
                // value goes to layout 3.
                switch (Utils.ad_type_native) {

                    case "FB":
                        loadFacebookNativeAd();
                        break;

                    case "AppNext":
                        loadAppnextNativeAd();
                        break;

                    case "Both":

                        // Utils.is_native_fb is static, so it keeps its value between calls and
                        // the two sources take turns. If the flag is true, this call loads
                        // Facebook and clears the flag, so the next call shows layout 3 and sets
                        // the flag again.
                        if (Utils.is_native_fb) {
                            Utils.is_native_fb = false;
                            loadFacebookNativeAd();
                        } else {
                            Utils.is_native_fb = true;
                            showNativeLayout3();
                        }
                        break;

                    case "Both_FB_AppNext":

                        if (Utils.is_native_fb) {
                            Utils.is_native_fb = false;
                            loadFacebookNativeAd();
                        } else {
                            Utils.is_native_fb = true;
                            loadAppnextNativeAd();
                        }
                        break;

                    case "Both_AppNext_StartApp":

                        if (Utils.is_native_fb) {
                            Utils.is_native_fb = false;
                            loadAppnextNativeAd();
                        } else {
                            Utils.is_native_fb = true;
                            showNativeLayout3();
                        }
                        break;

                    default:
                        showNativeLayout3();
                        break;
                }

            } else {

                logoImage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                moreAppAdsLayout.setVisibility(View.GONE);
                nativeAdsLayout.setVisibility(View.GONE);
            }

            // The notice dialog shows whenever Utils holds a non-empty message, whichever content
            // branch ran above.
            if (Utils.notice_msg != null && !Utils.notice_msg.isEmpty()) {
                showNoticeDialog(Utils.notice_msg);
            }
        }
    }

    /**
     * Hides layouts 2 and 3 before the request, so that only layout 1 can appear if the ad loads.
     * On error it hands off to Appnext or to layout 3, depending on Utils.ad_type_native_option.
     */
    public final void loadFacebookNativeAd() {

        nativeLayout2.setVisibility(View.GONE);
        nativeLayout3.setVisibility(View.GONE);

        facebookNativeAd = new com.facebook.ads.NativeAd(this, getResources().getString(R.string.fb_native_id));
        facebookNativeAd.loadAd(
                facebookNativeAd.buildLoadAdConfig().withAdListener(new com.facebook.ads.NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        if (Utils.ad_type_native_option.equals("AppNext")) {
                            loadAppnextNativeAd();
                        } else {
                            showNativeLayout3();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        nativeAdsLayout.setVisibility(View.VISIBLE);
                        logoImage.setVisibility(View.GONE);
                        nativeLayout1.setVisibility(View.VISIBLE);

                        // Render the Native Ad Template
                        View adView = com.facebook.ads.NativeAdView.render(MainActivity.this, facebookNativeAd);
                        // The rendered template fills layout 1 in both width and height.
                        nativeLayout1.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                }).build());
    }

    /**
     * Hides layouts 1 and 3, then requests an Appnext ad for Utils.placement_native. On success
     * the listener fills the icon, title, media, rating and description views inside layout 2; on
     * error it falls back to layout 3.
     */
    public final void loadAppnextNativeAd() {

        nativeLayout1.setVisibility(View.GONE);
        nativeLayout3.setVisibility(View.GONE);

        appnextNativeAd = new NativeAd(this, Utils.placement_native);
        appnextNativeAd.setPrivacyPolicyColor(0);
        appnextNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd ad, AppnextAdCreativeType creativeType) {
                super.onAdLoaded(ad, creativeType);
                nativeAdsLayout.setVisibility(View.VISIBLE);
                logoImage.setVisibility(View.GONE);
                nativeLayout2.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ad.downloadAndDisplayImage(nativeAdIcon, ad.getIconURL());
                nativeAdTitle.setText(ad.getAdTitle());
                ad.setMediaView(mediaView);

                ratingText.setText(ad.getStoreRating());
                descriptionText.setText(ad.getAdDescription());

                // Only the views in clickableViews, the install button and the media view, react
                // to taps on this ad.
                ad.registerClickableViews(clickableViews);

                ad.setNativeAdView(nativeAdView);

            }

            @Override
            public void onAdClicked(NativeAd ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void adImpression(NativeAd ad) {
                super.adImpression(ad);
            }

            @Override
            public void onError(NativeAd ad, AppnextError adError) {

                super.onError(ad, adError);
                // Hides the spinner and the half-built layout 2 before showing layout 3, so the
                // screen is not left loading.
                progressBar.setVisibility(View.GONE);
                nativeLayout2.setVisibility(View.GONE);
                showNativeLayout3();
            }

        });

        // Asks for any creative type, with only static assets cached and short, low-quality video.
        NativeAdRequest nativeAdRequest = new NativeAdRequest()
                .setCachingPolicy(NativeAdRequest.CachingPolicy.STATIC_ONLY)
                .setCreativeType(NativeAdRequest.CreativeType.ALL)
                .setVideoLength(NativeAdRequest.VideoLength.SHORT)
                .setVideoQuality(NativeAdRequest.VideoQuality.LOW);

        appnextNativeAd.loadAd(nativeAdRequest);
    }

    /**
     * Final fallback for every native path. It loads nothing over the network and only switches
     * visibility, so that layout 3 is the only one of the three shown.
     */
    public final void showNativeLayout3() {
        nativeLayout1.setVisibility(View.GONE);
        nativeLayout2.setVisibility(View.GONE);
        nativeLayout3.setVisibility(View.VISIBLE);
    }

    /**
     * Parses Utils.response and keeps only the apps flagged is_first "1", then binds them to a
     * grid. The grid shows in place of the logo when at least one app is kept. A code other than
     * "1" shows the server's msg in an error dialog.
     */
    public final void loadAppDataFromResponse() {

        try {

            JSONObject obj = new JSONObject(Utils.response);
            String code = obj.getString("code");
            String msg = obj.getString("msg");

            if (code.equals("1")) {

                appDataList = new ArrayList<AppData>();
                JSONArray appData = obj.getJSONArray("appData");

                for (int i = 0; i < appData.length(); i++) {

                    String app_id = appData.getJSONObject(i).getString("app_id");
                    String app_name = appData.getJSONObject(i).getString("app_name");
                    String app_icon = appData.getJSONObject(i).getString("app_icon");
                    String app_url = appData.getJSONObject(i).getString("app_url");
                    String is_first = appData.getJSONObject(i).getString("is_first");

                    // An entry is kept only if app_id, app_url and is_first are all non-empty and
                    // is_first is "1". For example, entries with is_first "1", "0" and "1" give a
                    // list of two apps. Any missing key makes getString throw, which ends in the
                    // catch block.
                    if (!app_id.isEmpty() && !app_url.isEmpty() && !is_first.isEmpty()) {

                        if (is_first.equals("1")) {

                            AppData singleAppData = new AppData();
                            singleAppData.setApp_id(app_id);
                            singleAppData.setApp_name(app_name);
                            singleAppData.setApp_icon(app_icon);
                            singleAppData.setApp_url(app_url);
                            appDataList.add(singleAppData);

                        }
                    }
                }

                // Uses the server's column count, or 4 when none is given. A value such as "abc"
                // makes parseInt throw NumberFormatException, which the catch block turns into the
                // server-error dialog.
                int no_of_columns;
                if (Utils.no_of_columns != null && !Utils.no_of_columns.isEmpty()) {
                    no_of_columns = Integer.parseInt(Utils.no_of_columns);
                } else {
                    no_of_columns = 4;
                }

                recyclerView.setLayoutManager(new GridLayoutManager(this, no_of_columns));
                AppDataAdapter appDataAdapter = new AppDataAdapter(this, appDataList);
                recyclerView.setAdapter(appDataAdapter);

                // An empty list still gets an adapter, but the grid and its layout stay hidden and
                // the logo stays visible.
                if (appDataList != null && appDataList.size() > 0) {

                    recyclerView.setVisibility(View.VISIBLE);
                    moreAppAdsLayout.setVisibility(View.VISIBLE);
                    logoImage.setVisibility(View.GONE);

                } else {
                    recyclerView.setVisibility(View.GONE);
                    moreAppAdsLayout.setVisibility(View.GONE);
                    logoImage.setVisibility(View.VISIBLE);
                }

            } else {
                Utils.alert_dialogError(this, coordinatorLayout, msg);
            }

        } catch (Exception e) {
            // Catches every parse failure the same way, whether from malformed JSON, a missing key
            // or a bad column count, and shows the generic server-error dialog.
            e.printStackTrace();

            Utils.alert_dialogServerError(this, coordinatorLayout);
        }
    }

    /**
     * Method reference target for the snackbar's RETRY action; it repeats the whole load, not only
     * the step that ran before.
     */
    private void onSnackbarRetry(View view) {
        loadAds();
    }

    @Override
    public void onClick(View v) {

        // Compares view identity against the fields set in initViews, so the fields must hold the
        // same instances that received the listener.
        if (v == watchNowButton) {

            Intent intent = new Intent(this, ListActivity.class);
            startActivity(intent);

        } else if (v == shareButton) {

            Utils.ShareApp(this);

        } else if (v == rateUsButton) {

            Utils.RateUs(this);

        } else if (v == moreAppButton) {

            // Opens the in-app grid only when the more-apps flag is "true" and the cached response
            // contains the exact text "code":"1". For example, a response written as "code": "1",
            // with a space, does not match and goes to Utils.MoreApp.
            if (Utils.is_view_more_apps != null && !Utils.is_view_more_apps.isEmpty() && Utils.is_view_more_apps.equals("true")) {

                if (Utils.response != null && !Utils.response.isEmpty() && Utils.response.contains("\"code\":\"1\"")) {

                    Intent intent = new Intent(this, MoreAppActivity.class);
                    startActivity(intent);
                } else {
                    Utils.MoreApp(this);
                }

            } else {
                Utils.MoreApp(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the shared cached response once the activity is left with back, so an activity
        // started later that parses Utils.response finds null.
        Utils.response = null;
    }

    /**
     * Binds all fields from activity_main and registers the click listener for the four buttons.
     * onCreate calls it before loadAds, which reads these fields.
     */
    public final void initViews() {

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        logoImage = findViewById(R.id.img_logo);
        recyclerView = findViewById(R.id.my_recycler_view);
        moreAppAdsLayout = findViewById(R.id.lyt_more_app_ads);

        nativeAdsLayout = findViewById(R.id.view_native_ads);
        nativeLayout1 = findViewById(R.id.lyt_ad_native_1);
        nativeLayout2 = findViewById(R.id.lyt_ad_native_2);
        nativeLayout3 = findViewById(R.id.lyt_ad_native_3);

        nativeAdView = findViewById(R.id.na_view);
        nativeAdIcon = findViewById(R.id.na_icon);
        nativeAdTitle = findViewById(R.id.na_title);
        mediaView = findViewById(R.id.na_media);
        progressBar = findViewById(R.id.progressBar);
        Button install = findViewById(R.id.install);
        ratingText = findViewById(R.id.rating);
        descriptionText = findViewById(R.id.description);

        clickableViews = new ArrayList<>();
        clickableViews.add(install);
        clickableViews.add(mediaView);

        watchNowButton = findViewById(R.id.txt_watch_now);
        shareButton = findViewById(R.id.txt_share);
        rateUsButton = findViewById(R.id.txt_rate_us);
        moreAppButton = findViewById(R.id.txt_more_app);

        bannerLayout1 = findViewById(R.id.lyt_ad_view_1);
        bannerLayout2 = findViewById(R.id.lyt_ad_view_2);
        bannerLayout3 = findViewById(R.id.lyt_ad_view_3);

        watchNowButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        moreAppButton.setOnClickListener(this);
    }

    /**
     * Releases whichever native ad objects were created; each may still be null if its network was
     * never tried.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
        }
        if (appnextNativeAd != null) {
            appnextNativeAd.destroy();
        }
    }

    public final void showNoticeDialog(String message) {

        // Sizes the dialog to 80% of the screen width; a 1080 px wide display gives 864 px.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.80);
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.alert);
        Objects.requireNonNull(alertDialog.getWindow()).setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        // The transparent window background lets the rounded shape of the alert layout show
        // instead of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(true);

        TextView desc_tv = alertDialog.findViewById(R.id.txt_desc);
        TextView goNow_tv = alertDialog.findViewById(R.id.txt_go_now);
        TextView ok_tv = alertDialog.findViewById(R.id.txt_ok);

        // When Utils holds a click URL, the "go now" button replaces the OK button and takes
        // Utils.btn_name as its label if one is set.
        if (Utils.click_url != null && !Utils.click_url.isEmpty()) {

            goNow_tv.setVisibility(View.VISIBLE);
            ok_tv.setVisibility(View.GONE);

            if (Utils.btn_name != null && !Utils.btn_name.isEmpty()) {
                goNow_tv.setText(Utils.btn_name);
            }
        }

        desc_tv.setText(message);
        ok_tv.setOnClickListener(view -> alertDialog.dismiss());
        goNow_tv.setOnClickListener(this::openClickUrl);
        alertDialog.show();
    }

    /**
     * Opens Utils.click_url with ACTION_VIEW. If no installed app can handle the intent, it shows
     * a toast instead of letting ActivityNotFoundException crash the activity.
     */
    private void openClickUrl(View view) {

        Uri uri = Uri.parse(Utils.click_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Unable to find market app", Toast.LENGTH_SHORT).show();
        }
    }
}
