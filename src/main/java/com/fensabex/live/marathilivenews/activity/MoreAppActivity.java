/*
 * Shows the full list of promoted apps from the server JSON cached in Utils.response as a
 * three-column grid. It loads banner and interstitial ads through Utils in the same call. Unlike
 * the home screen, it keeps every entry that has an id and a URL, and it shows a "no data" text
 * when none remain. The up arrow in the action bar closes the activity.
 */
package com.fensabex.live.marathilivenews.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.banners.BannerView;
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

public class MoreAppActivity extends AppCompatActivity {

    public CoordinatorLayout coordinatorLayout;
    public RecyclerView recyclerView;
    public TextView noDataText;
    public List<AppData> appDataList;
    public LinearLayout bannerLayout1, bannerLayout2, bannerLayout3;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);

        // requireNonNull throws if the theme gives the activity no action bar, so the layout must
        // be used with a theme that provides one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));

        initViews();
        loadAds();
    }

    /**
     * Decides between the two paths with Utils.isNetworkConnected. A true result shows an
     * indefinite snackbar whose RETRY action calls this method again. A false result always loads
     * the regular banners, then interstitials, then the app grid; this screen has no native ad
     * branch.
     */
    public void loadAds() {

        if (Utils.isNetworkConnected(this)) {

            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", this::onSnackbarRetry);

            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(getResources().getColor(R.color.snack_light_red));

            snackbar.show();
            snackbar.setActionTextColor(Color.YELLOW);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);

        } else {

            BannerView appnextBannerView = findViewById(R.id.banner);
            Banner startAppBanner = findViewById(R.id.startAppBanner);

            Utils.viewBannerAds(this, bannerLayout1, bannerLayout2, bannerLayout3, appnextBannerView, startAppBanner, true);
            Utils.viewInterstitialAds(this);
            loadAppDataFromResponse();
        }
    }

    private void onSnackbarRetry(View view) {
        loadAds();
    }

    public final void initViews() {

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        recyclerView = findViewById(R.id.my_recycler_view);
        noDataText = findViewById(R.id.txt_data_not_found);

        bannerLayout1 = findViewById(R.id.lyt_ad_view_1);
        bannerLayout2 = findViewById(R.id.lyt_ad_view_2);
        bannerLayout3 = findViewById(R.id.lyt_ad_view_3);
    }

    public final void loadAppDataFromResponse() {

        try {
            // Utils.response is static and shared with the home screen, so it must still hold the
            // server text when this activity starts.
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

                    // Keeps every entry with a non-empty app_id and app_url; there is no is_first
                    // filter here, so entries with is_first "0" appear on this screen as well.
                    if (!app_id.isEmpty() && !app_url.isEmpty()) {
                        AppData singleAppData = new AppData();
                        singleAppData.setApp_id(app_id);
                        singleAppData.setApp_name(app_name);
                        singleAppData.setApp_icon(app_icon);
                        singleAppData.setApp_url(app_url);
                        appDataList.add(singleAppData);
                    }
                }

                // The column count is fixed at 3 here, and the server's no_of_columns value is not
                // read.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                AppDataAdapter appDataAdapter = new AppDataAdapter(this, appDataList);
                recyclerView.setAdapter(appDataAdapter);

                // When no entries pass the filter, the grid is hidden and the "no data" text takes
                // its place.
                if (appDataList != null && appDataList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);

                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);

                }

            } else {
                Utils.alert_dialogError(this, coordinatorLayout, msg);
            }

        } catch (Exception e) {
            // Any parse failure, such as a missing key or malformed JSON, ends in the generic
            // server-error dialog.
            e.printStackTrace();
            Utils.alert_dialogServerError(this, coordinatorLayout);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in onCreate arrives as android.R.id.home and closes the activity,
        // returning to the screen that started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
