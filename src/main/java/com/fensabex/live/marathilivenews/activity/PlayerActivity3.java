/*
 * Shows the page at the url in the "youtube_id" extra inside a WebView, with the "channel_name"
 * extra as the action bar title. onCreate binds the views, fixes the orientation from
 * Utils.screen_view, reads the extras and calls loadPage. loadPage configures the WebView and
 * loads the url. The inner client hides the spinner when a page finishes and keeps followed links
 * inside the same WebView. Rotation toggles the fullscreen flag and the action bar.
 */
package com.fensabex.live.marathilivenews.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fensabex.live.marathilivenews.R;
import com.fensabex.live.marathilivenews.comman.Utils;

import java.util.Objects;

public class PlayerActivity3 extends AppCompatActivity {

    public WebView webView;
    public ProgressBar progressBar;
    public String pageUrl = "";
    public String channelName = "";


    public void loadPage() {
        // When Utils.isNetworkConnected returns true, only Utils' internet dialog is shown and
        // nothing is loaded.
        if (Utils.isNetworkConnected(this)) {
            Utils.alertdialogInternet(PlayerActivity3.this);
        } else {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setLoadWithOverviewMode(true);
            // The client is installed before loadUrl, so the first page's finish hides the
            // progress bar.
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(pageUrl);
        }

    }

    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Fires after every page; once hidden, the spinner is not shown again for later links.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each followed link in this same view, and returning true tells WebView the app
            // handled it.
            view.loadUrl(url);
            return true;
        }
    }

    public final void bindViews() {
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.webView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Portrait leaves fullscreen and shows the action bar; requireNonNull throws if the theme
        // provides no action bar.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Objects.requireNonNull(getSupportActionBar()).show();

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Objects.requireNonNull(getSupportActionBar()).hide();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_3);

        bindViews();

        // Locks portrait only when the value is "PORTRAIT"; null or any other value gives
        // landscape.
        if (Utils.screen_view != null && !Utils.screen_view.isEmpty() && Utils.screen_view.equals("PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }

        Intent intent = getIntent();

        if (null != intent) {
            pageUrl = intent.getStringExtra("youtube_id");
            channelName = intent.getStringExtra("channel_name");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(channelName);
            }
            // loadPage runs only when an intent is present.
            loadPage();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
