/*
 * Shows a two-column grid of channels built from the JSON string held in Utils.response, along
 * with banner and interstitial ads, an optional scrolling headline, an optional more-apps link and
 * a search box that filters the grid. onCreate binds the views, sets up the action bar and then
 * calls checkNetworkAndLoad. That method either shows a RETRY snackbar, or loads ads and calls
 * parseResponse when the response text holds "code":"1". parseResponse fills four parallel lists
 * and creates channelAdapter. The search listeners only filter once that adapter exists, and they
 * switch between the grid and the no-data text.
 */
package com.fensabex.live.marathilivenews.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.banners.BannerView;
import com.google.android.material.snackbar.Snackbar;
import com.fensabex.live.marathilivenews.R;
import com.fensabex.live.marathilivenews.adapter.ChannelAdapter;
import com.fensabex.live.marathilivenews.comman.Utils;
import com.fensabex.live.marathilivenews.dataModel.ChannelData;
import com.startapp.sdk.ads.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListActivity extends AppCompatActivity {
    /**
     * The three ad containers are passed together to Utils.viewBannerAds in loadBannerAds.
     */
    public LinearLayout adLayout1;
    public LinearLayout adLayout2;
    public LinearLayout adLayout3;
    /**
     * Stays null until parseResponse sees code "1", so every search handler checks it before
     * filtering.
     */
    public ChannelAdapter channelAdapter;
    /**
     * channelNames, channelUrls, channelDataList and viewTypes are parallel: index i in each list
     * describes the same accepted channel, and all four are handed to ChannelAdapter together.
     */
    public ArrayList<String> channelNames;
    public ArrayList<String> channelUrls;
    public List<ChannelData> channelDataList;
    public CoordinatorLayout rootLayout;
    public RecyclerView recyclerView;
    public TextView newsHeadline;
    public TextView moreAppsButton;
    public TextView noDataText;
    public ArrayList<String> viewTypes;

    /**
     * RETRY handler; it reruns the whole check, so the snackbar can appear again.
     */
    private void onRetryClicked(View v) {
        checkNetworkAndLoad();
    }

    private void openMoreApps(View v) {
        startActivity(new Intent(ListActivity.this, MoreAppActivity.class));
    }

    /**
     * The branch depends on Utils.isNetworkConnected. When it returns true, an indefinite snackbar
     * with the no-connection text and a RETRY action is shown and nothing is loaded. Otherwise ads
     * are requested and the stored response is parsed if it qualifies.
     */
    public void checkNetworkAndLoad() {
        if (Utils.isNetworkConnected(this)) {
            Snackbar snackbar = Snackbar.make(rootLayout,
                            getResources().getString(R.string.no_internet_connection),
                            Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", ListActivity.this::onRetryClicked);
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.snack_light_red));
            snackbar.show();
            snackbar.setActionTextColor(Color.YELLOW);
            // The message view is looked up by the Material snackbar_text id so its colour can be
            // set to white on the red background.
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
        } else {
            loadBannerAds();
            // The pre-check matches exact text, so a response written as "code": "1" with a space
            // is not parsed at all, and the grid keeps its layout state.
            if (Utils.response != null && !Utils.response.isEmpty()) {
                if (Utils.response.contains("\"code\":\"1\"")) {
                    parseResponse();
                }
            }
        }

    }

    /**
     * Must run right after setContentView and before checkNetworkAndLoad, because that method and
     * parseResponse use these fields.
     */
    public final void bindViews() {
        // Bind views
        rootLayout = findViewById(R.id.coordinatorLayout);
        recyclerView = findViewById(R.id.my_recycler_view);
        noDataText = findViewById(R.id.txt_data_not_found);
        adLayout1 = findViewById(R.id.lyt_ad_view_1);
        adLayout2 = findViewById(R.id.lyt_ad_view_2);
        adLayout3 = findViewById(R.id.lyt_ad_view_3);
        newsHeadline = findViewById(R.id.txt_news_headline);
        moreAppsButton = findViewById(R.id.txt_more_apps);
        moreAppsButton.setOnClickListener(this::openMoreApps);
    }

    /**
     * Each call also requests an interstitial, so every pass through the loading branch of
     * checkNetworkAndLoad asks for one.
     */
    public final void loadBannerAds() {
        BannerView appNextBannerView = findViewById(R.id.banner);
        Banner startAppBannerView = findViewById(R.id.startAppBanner);

        Utils.viewBannerAds(ListActivity.this, adLayout1, adLayout2, adLayout3,
                appNextBannerView, startAppBannerView, true);
        Utils.viewInterstitialAds(ListActivity.this);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        bindViews();

        ActionBar actionBar = getSupportActionBar();
        // Throws NullPointerException and ends onCreate if the theme provides no action bar.
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.action_bar_bg));

        // Check internet connection
        checkNetworkAndLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        // Get search MenuItem
        MenuItem searchItem = menu.findItem(R.id.action_search);

        // Check search menu is visible or not
        if (Utils.is_search != null && !Utils.is_search.isEmpty() && Utils.is_search.equals("true")) {
            searchItem.setVisible(true);
        } else {
            searchItem.setVisible(false);
        }

        // The SearchView is wired up even when the item is hidden. setIconified(false) makes the
        // field open expanded once the item is shown.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconified(false);
        searchView.setFocusable(true);

        menu.findItem(R.id.action_search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            // Called when collapsing the actionView
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                InputMethodManager methodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                methodManager.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
                // Reset SearchView
                searchView.setQuery("", false);
                if (channelAdapter != null) {
                    channelAdapter.filter("");
                }

                // The grid is shown whenever an adapter exists, however many items it holds; the
                // no-data text appears only if parsing never created one.
                if (channelAdapter != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                }
                return true;
            }

            // Called when expanding the actionView
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so SearchView does not launch a
                // search intent; filtering happens on each text change instead.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (channelAdapter != null) {
                    channelAdapter.filter(newText);
                }

                if (channelAdapter != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any JSON error, including a missing code or msg, lands in the catch block and shows the
     * server-error dialog. Optional keys read with optString default to an empty string.
     */
    public final void parseResponse() {
        try {
            // Convert response string to JSONObject
            JSONObject jsonObject = new JSONObject(Utils.response);

            // Read code and msg
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");

            // Read more btn condition value
            String is_more_btn = jsonObject.optString("is_view_more_btn");

            // Check more button visibility
            if (!is_more_btn.isEmpty() && is_more_btn.equals("true")) {
                moreAppsButton.setVisibility(View.VISIBLE);
            } else {
                moreAppsButton.setVisibility(View.GONE);
            }

            // Read headline text
            String headline = jsonObject.optString("news_headline");

            // Check SDK version and Set headline text
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                newsHeadline.setText(Html.fromHtml(headline,
                        Html.FROM_HTML_MODE_COMPACT));
            } else {
                newsHeadline.setText(Html.fromHtml(headline));
            }
            // Check is empty or not
            if (!headline.isEmpty()) {
                newsHeadline.setVisibility(View.VISIBLE);
            } else {
                newsHeadline.setVisibility(View.GONE);
            }

            // Selecting the view lets a TextView with marquee ellipsizing scroll.
            newsHeadline.setSelected(true);

            // Check response code
            if (code.equals("1")) {
                // The lists are recreated on each parse, so a second call replaces the channels
                // rather than appending to them.
                channelDataList = new ArrayList<>();
                channelUrls = new ArrayList<>();
                channelNames = new ArrayList<>();
                viewTypes = new ArrayList<>();

                // Get json array with key channelData
                JSONArray channelDataArray = jsonObject.getJSONArray("channelData");
                for (int i = 0; i < channelDataArray.length(); i++) {
                    // channel_id, channel_name, channel_url and view_type are read with getString,
                    // so an entry missing any of them throws and aborts the whole parse. is_live
                    // and the logo fields are optional.
                    String channel_id = channelDataArray.getJSONObject(i).getString("channel_id");
                    String channel_name = channelDataArray.getJSONObject(i).getString("channel_name");
                    String channel_youtube_id = channelDataArray.getJSONObject(i).getString("channel_url");
                    String view_type = channelDataArray.getJSONObject(i).getString("view_type");
                    String is_live = channelDataArray.getJSONObject(i).optString("is_live");
                    // Read channel logo fields
                    String channel_logo = channelDataArray.getJSONObject(i).optString("channel_logo");
                    String logo_scale_type = channelDataArray.getJSONObject(i).optString("logo_scale_type");

                    // An entry is kept only if it has a non-empty id and name, plus either a
                    // non-empty channel_url or is_live of "1" or "2". For example, id "5", name
                    // "A", url "" and is_live "1" is kept, but the same entry with is_live "0" is
                    // dropped.
                    if (!channel_id.isEmpty() && !channel_name.isEmpty()) {
                        if (!channel_youtube_id.isEmpty() || is_live.equals("1") || is_live.equals("2")) {
                            ChannelData channelData = new ChannelData();
                            channelData.setChannel_id(channel_id);
                            channelData.setChannel_name(channel_name);
                            channelData.setChannel_youtube_id(channel_youtube_id);
                            channelData.setView_type(view_type);
                            channelData.setIs_live(is_live);
                            channelData.setChannel_logo(channel_logo);
                            channelData.setLogo_scale_type(logo_scale_type);

                            // Add values in list, array list
                            channelDataList.add(channelData);
                            channelUrls.add(channel_youtube_id);
                            channelNames.add(channel_name);
                            viewTypes.add(view_type);
                        }
                    }
                }

                // Set data in recyclerView
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                channelAdapter = new ChannelAdapter(this, channelDataList, channelUrls,
                        channelNames, viewTypes);
                recyclerView.setAdapter(channelAdapter);

                // Check data list size
                if (channelDataList != null && channelDataList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                } else {
                    // When no entry passed the filter, the grid is hidden and the no-data text is
                    // shown instead.
                    recyclerView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                }
            } else {
                // A code other than "1" shows the server's msg text in an error dialog.
                Utils.alert_dialogError(ListActivity.this, rootLayout, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.alert_dialogServerError(ListActivity.this, rootLayout);
        }
    }
}
