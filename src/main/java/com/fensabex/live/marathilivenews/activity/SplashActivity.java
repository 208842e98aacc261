/*
 * Splash screen that fetches a JSON configuration from a server, copies its values into the static
 * fields of Utils, and then either moves on to MainActivity or offers an app update. onCreate
 * starts the ad SDKs, binds views and reads the installed version, then calls splashScreen.
 * splashScreen either replays a cached response or calls getData, which posts a Volley request
 * whose URL and token parameters are built from this activity's string fields. The reply goes
 * through handleResponse into volleyDataResponse, which may show the update dialog. That dialog
 * can open a store link or run UpdateApp, which downloads an APK and launches the package
 * installer.
 */
package com.fensabex.live.marathilivenews.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.material.snackbar.Snackbar;
import com.fensabex.live.marathilivenews.R;
import com.fensabex.live.marathilivenews.comman.AppController;
import com.fensabex.live.marathilivenews.comman.Utils;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on results
     * carrying this same value.
     */
    public static final int PERMISSION_STORAGE_CODE = 200;
    /**
     * apiLink, of, apiAuth, tagName, packageName and phpFile are joined in getData to form the
     * request URL; splashScreen overwrites several of them first, so their values at request time
     * are what count.
     */
    public String apiLink = Utils.link + "";
    public String of = "";
    public String apiAuth = "IND_api";
    public String tagName = "api_IND_news";
    public String phpFile = "php";
    /**
     * The apiKey fields feed the token parameters; apiKey1 and apiKey3 are replaced in getData
     * before the request is built.
     */
    public String apiKey1 = "IND NEWS API1";
    public String apiKey2 = "INDNEWS API2";
    public String apiKey3 = "IND NEWSAPI3";

    /**
     * Delay in milliseconds before MainActivity opens, used by openMainActivityAfterTimeOut.
     */
    public int splashTimeOut = 2000;
    /**
     * Set by volleyDataResponse when the server reports a newer version; while true, the automatic
     * move to MainActivity is skipped so the update dialog stays in front.
     */
    public boolean isUpdate = false;
    public CoordinatorLayout coordinatorLayout;
    public String packageName = "IND_news";
    /**
     * Replaced in onCreate by Utils.getVersion; stays "1" if the package lookup fails.
     */
    public String versionName = "1";

    // Builds the binary form but returns the input unchanged
    public static String convert(String str) {
        byte[] data = str.getBytes();
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(Integer.toBinaryString(b));
        }
        return str;
    }

    /**
     * Snackbar "RETRY" action; runs the whole splashScreen flow again rather than just resending
     * the request.
     */
    private void retryClicked(View v) {
        splashScreen();
    }

    private void openMarket(View v) {
        // Play Store page for this package, used when the server gave no share_app_url.
        String MARKET_APP_LINK = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String appLink;

        if (Utils.share_app_url == null || Utils.share_app_url.isEmpty()) {
            appLink = MARKET_APP_LINK;
        } else {
            appLink = Utils.share_app_url;
        }
        Uri marketUri = Uri.parse(appLink);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // With no app able to handle the link, startActivity throws ActivityNotFoundException,
        // which is caught here and shown as an indefinite red snackbar instead of crashing.
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "Unable to find market app", Snackbar.LENGTH_INDEFINITE);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(getResources().getColor(R.color.snack_light_red));
            snackbar.show();
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            snackbar.setActionTextColor(Color.YELLOW);
            textView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Click handler of the "go now" dialog button: downloads directly when both storage
     * permissions are held, otherwise asks for them and lets onRequestPermissionsResult start the
     * download.
     */
    private void onUpdateClicked(View v) {
        if (hasStoragePermissions()) {
            UpdateApp updateApp = new UpdateApp();
            updateApp.start(SplashActivity.this);
            updateApp.execute(Utils.share_app_url);
        } else {
            requestStoragePermission();
        }
    }

    private void handleResponse(String response) {
        // The raw reply is kept in Utils.response so a later splashScreen call can reuse it
        // without another request.
        Utils.response = response;
        volleyDataResponse();
    }

    private void handleError(VolleyError error) {
        Utils.alert_dialogServerError(SplashActivity.this, coordinatorLayout);
    }

    /**
     * finish removes the splash from the back stack, so pressing back in MainActivity does not
     * return here.
     */
    private void openMainActivity() {
        Intent i = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public final void requestStoragePermission() {
        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_STORAGE_CODE);
    }

    public void openMainActivityAfterTimeOut() {
        // Runs on the main thread's looper after splashTimeOut, e.g. 2000 ms, then opens
        // MainActivity.
        new Handler().postDelayed(() -> openMainActivity(), splashTimeOut);
    }

    /**
     * Downloads an APK from the URL given to execute, shows progress, and launches the installer.
     * start must be called on the UI thread before execute so the progress dialog exists when
     * onPreExecute runs.
     */
    public class UpdateApp extends AsyncTask<String, Integer, String> {

        public ProgressDialog progressDialog;
        public Context context;

        /**
         * runOnUiThread runs the Runnable at once when called from the UI thread, so
         * progressDialog is set by the time start returns.
         */
        public void start(Activity context) {
            this.context = context;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        public String doInBackground(String... strings) {

            try {
                URL url = new URL(strings[0]);

                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();

                // May be -1 when the server sends no length; progress is then not published and
                // the dialog stays indeterminate.
                int fileLength = c.getContentLength();

                // App-specific external files directory; installApk reads the same directory and
                // file name, so both must change together.
                File apkStorage = new File(context.getExternalFilesDir(null).getAbsolutePath());

                apkStorage.mkdirs();

                // Output stream to write file

                File outputFile = new File(apkStorage, "my_apk.apk");
                // Any earlier download is removed so the new file starts empty.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                FileOutputStream fos = new FileOutputStream(outputFile);

                InputStream is = c.getInputStream();

                byte[] buffer = new byte[1024];
                long total = 0;
                int bytesRead = 0;
                // Copies in 1 KB chunks. With fileLength 2048, after 512 bytes the progress is
                // 512*100/2048 = 25; total is a long so the multiplication by 100 cannot overflow
                // int.
                while ((bytesRead = is.read(buffer)) != -1) {
                    total += bytesRead;
                    fos.write(buffer, 0, bytesRead);

                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                    }
                }
                fos.close();
                is.close();

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // The installer is started only after both streams are closed, so it sees the
                // complete file.
                installApk();

                return null;
            } catch (Exception e) {
                return "Update error! " + e.getMessage();
            }
        }

        public final void installApk() {
            try {
                File myDir = new File(context.getExternalFilesDir(null).getAbsolutePath());
                File apkFile = new File(myDir + "/my_apk.apk");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Android N and later need a content Uri; FileProvider.getUriForFile requires
                    // a provider declared with the authority "<package>.provider" and throws
                    // otherwise, which the catch below absorbs.
                    Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", apkFile);
                    intent.setDataAndType(fileUri, "application/vnd.android.package-archive");

                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = context.getApplicationContext().getPackageName() + ".provider";
                        context.grantUriPermission(packageName, fileUri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    // setFlags replaces every earlier flag, so the grant flags are included again
                    // in this call.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    // Below Android N a plain file Uri is passed to the installer.
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Receives doInBackground's result: null means success, any other text is shown in a long
         * toast.
         */
        @Override
        public void onPostExecute(String error) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (error != null) {
                Toast.makeText(context, "Download error: " + error, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "File Downloaded", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProgressUpdate(Integer... value) {
            super.onProgressUpdate(value);
            if (progressDialog != null) {
                // The first progress value switches the bar from indeterminate to a 0–100 range.
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgress(value[0]);
            }
        }
    }

    /**
     * Parses Utils.response and updates the shared settings in Utils. getString throws when "code"
     * or "msg" is missing, which ends in the server-error dialog.
     */
    public final void volleyDataResponse() {

        try {
            JSONObject jsonObj = new JSONObject(Utils.response);
            String code = jsonObj.getString("code");
            String message = jsonObj.getString("msg");

            // optString yields an empty string for absent keys, so these unguarded assignments
            // overwrite Utils values with "" when the server omits them.
            Utils.notice_msg = jsonObj.optString("notice_msg");
            Utils.btn_name = jsonObj.optString("btn_name");
            Utils.click_url = jsonObj.optString("click_url");
            Utils.direct_update = jsonObj.optString("direct_update");
            Utils.visibility = jsonObj.optString("visibility");
            Utils.share_app_url = jsonObj.optString("share_app_url");
            Utils.more_app_url = jsonObj.optString("more_app_url");
            Utils.screen_view = jsonObj.optString("screen_view");
            Utils.is_search = jsonObj.optString("is_search");
            Utils.is_view_ads_btn = jsonObj.optString("is_view_ads_btn");
            Utils.is_view_more_apps = jsonObj.optString("is_view_more_apps");
            Utils.is_view_main = jsonObj.optString("is_view_main");
            Utils.is_native_fixed = jsonObj.optString("is_native_fixed");
            Utils.no_of_columns = jsonObj.optString("no_of_columns");

            // From here each value is copied only when non-empty, so the existing Utils value is
            // kept when the key is missing or blank.
            String playerApi = jsonObj.optString("player_api");
            if (!playerApi.isEmpty()) {
                Utils.player_api = playerApi;
            }

            String adTypeFull = jsonObj.optString("ad_type_full");
            if (!adTypeFull.isEmpty()) {
                Utils.ad_type_full = adTypeFull;
            }

            String adTypeBanner = jsonObj.optString("ad_type_banner");
            if (!adTypeBanner.isEmpty()) {
                Utils.ad_type_banner = adTypeBanner;
            }

            String adTypeNative = jsonObj.optString("ad_type_native");
            if (!adTypeNative.isEmpty()) {
                Utils.ad_type_native = adTypeNative;
            }

            String adTypeFullOption = jsonObj.optString("ad_type_full_option");
            if (!adTypeFullOption.isEmpty()) {
                Utils.ad_type_full_option = adTypeFullOption;
            }

            String adTypeBannerOption = jsonObj.optString("ad_type_banner_option");
            if (!adTypeBannerOption.isEmpty()) {
                Utils.ad_type_banner_option = adTypeBannerOption;
            }

            String adTypeNativeOption = jsonObj.optString("ad_type_native_option");
            if (!adTypeNativeOption.isEmpty()) {
                Utils.ad_type_native_option = adTypeNativeOption;
            }

            String appNextBanner = jsonObj.optString("app_next_banner");
            if (!appNextBanner.isEmpty()) {
                Utils.placement_banner = appNextBanner;
            }

            String appNextInterstitial = jsonObj.optString("app_next_interstitial");
            if (!appNextInterstitial.isEmpty()) {
                Utils.placement_interstitial = appNextInterstitial;
            }

            String appNextNative = jsonObj.optString("app_next_native");
            if (!appNextNative.isEmpty()) {
                Utils.placement_native = appNextNative;
            }

            String isBlack = jsonObj.optString("is_black");
            if (!isBlack.isEmpty()) {
                // Boolean.parseBoolean is true only for "true" in any case; any other non-empty
                // text sets false.
                Utils.is_black = Boolean.parseBoolean(isBlack);
            }

            // Example: app_version "5" with installed versionCode 4 sets isUpdate and shows the
            // update dialog. A non-numeric value is caught here and does not reach the outer
            // handler.
            String appVersionStr = jsonObj.optString("app_version");
            if (!appVersionStr.isEmpty()) {
                try {
                    int appVersion = Integer.parseInt(appVersionStr);
                    if (appVersion > versionCode) {
                        isUpdate = true;
                        alert_dialogUpdate();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            String firstView = jsonObj.optString("first_view");
            if (!firstView.isEmpty()) {
                // A non-numeric first_view or last_view throws NumberFormatException into the
                // outer catch and shows the server-error dialog, but the values already copied
                // into Utils stay set.
                Utils.first_view = Integer.parseInt(firstView);
            }

            String lastView = jsonObj.optString("last_view");
            if (!lastView.isEmpty()) {
                Utils.last_view = Integer.parseInt(lastView);
            }

            // Code "1" means success; on success the app moves on only when no update is pending,
            // otherwise the server's msg is shown in an error dialog.
            if (code.equals("1")) {
                if (!isUpdate) {
                    openMainActivityAfterTimeOut();
                }
            } else {
                Utils.alert_dialogError(SplashActivity.this, coordinatorLayout, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.alert_dialogServerError(SplashActivity.this, coordinatorLayout);
        }
    }

    /**
     * Entry point of the loading flow, called from onCreate and from the RETRY action.
     */
    public void splashScreen() {
        if (!Utils.isNetworkConnected(SplashActivity.this)) {
            // These fields are reassigned before getData runs, because the request URL and tokens
            // are built from their current values.
            tagName = "marathi";
            of = "inders";
            apiAuth = AppController.tags;
            packageName = "Apps";
            apiKey2 = "INDNEWSAPI";
            tagName = tagName + "livetv.";

            // A cached response is replayed only when it holds "code":"1" in exactly this compact
            // form; otherwise a new request is made.
            if (Utils.response != null && !Utils.response.isEmpty() && Utils.response.contains("\"code\":\"1\"")) {
                volleyDataResponse();
            } else {
                getData();
            }
        } else {
            // Indefinite snackbar whose RETRY action calls splashScreen again.
            Snackbar snackbar = Snackbar.make(
                    coordinatorLayout,
                    getResources().getString(R.string.no_internet_connection),
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", this::retryClicked);

            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(getResources().getColor(R.color.snack_light_red));

            snackbar.show();
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            snackbar.setActionTextColor(Color.WHITE);
            textView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Joins the base-2 digits of each byte with no separator. For example "1" is byte 49, giving
     * "110001". Bytes above 127 are negative in Java, so each yields a 32-digit string.
     */
    public final String toBinary(String str) {
        byte[] data = str.getBytes();
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(Integer.toBinaryString(b));
        }
        return sb.toString();
    }


    public final void alert_dialogUpdate() {
        String message;

        // Uses the server's notice_msg when it is given; otherwise the text depends on whether
        // share_app_url points somewhere other than this package.
        if (Utils.notice_msg == null || Utils.notice_msg.isEmpty()) {

            String appLink = Utils.share_app_url;
            if (appLink != null && !appLink.isEmpty() && !appLink.contains(getPackageName())) {
                message = "Please Install the new App because this app can't available on PLAY STORE<br><br>" +
                        "So, press <b> OK </b> button then after download the new app and enjoying with new App<br>";
            } else {
                message = "Please Update this App & get the new & more features<br><br>" +
                        "then press <b> OK </b> button after update the New App and enjoying with new APP";
            }
        } else {
            message = Utils.notice_msg;
        }

        // The dialog is 80% of the screen width, e.g. 1080 px gives 864 px.
        int width = getResources().getDisplayMetrics().widthPixels;

        double widthDouble = width * 0.8;


        final Dialog dialog = new Dialog(SplashActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert);

        Objects.requireNonNull(dialog.getWindow()).setLayout((int) widthDouble, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the user has to pick one of its buttons.
        dialog.setCancelable(false);

        TextView text = dialog.findViewById(R.id.txt_desc);

        // The one-argument Html.fromHtml is deprecated from Android N on, so the mode flag is
        // passed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
        } else {
            text.setText(Html.fromHtml(message));
        }

        TextView dialogButton = dialog.findViewById(R.id.txt_ok);
        TextView txt_go_now = dialog.findViewById(R.id.txt_go_now);

        // Only a direct_update of "yes" together with a share_app_url containing ".apk" swaps the
        // OK button for the direct-download button; in every other case OK, which opens the store
        // link, is shown.
        if (Utils.direct_update != null && !Utils.direct_update.isEmpty() && Utils.direct_update.equals("yes")) {
            if (Utils.share_app_url != null && !Utils.share_app_url.isEmpty() && Utils.share_app_url.contains(".apk")) {
                txt_go_now.setVisibility(View.VISIBLE);
                dialogButton.setVisibility(View.GONE);

                if (Utils.btn_name != null && !Utils.btn_name.isEmpty()) {
                    txt_go_now.setText(Utils.btn_name);
                } else {
                    txt_go_now.setText(getResources().getString(R.string.update_now));
                }
            }
        }

        dialogButton.setOnClickListener(this::openMarket);

        txt_go_now.setOnClickListener(this::onUpdateClicked);

        dialog.show();
    }


    /**
     * True only when both write and read external storage are granted.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public final boolean hasStoragePermissions() {
        int write = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return write == PackageManager.PERMISSION_GRANTED  && read == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Starts the download only when both results are granted; on denial nothing further
        // happens and the user has to tap the button again.
        if (requestCode == PERMISSION_STORAGE_CODE && grantResults.length > 0) {
            boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (writeAccepted && readAccepted) {
                UpdateApp updateApp = new UpdateApp();
                updateApp.start(SplashActivity.this);
                updateApp.execute(Utils.share_app_url);
            }
        }
    }

    /**
     * Must run before splashScreen, since the snackbars and error dialogs are attached to
     * coordinatorLayout.
     */
    public final void bindViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        LinearLayout progress_bar = findViewById(R.id.lyt_progress_bar);
    }

    public void getData() {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String date1 = dateFormat.format(date);

        // versionName is read in onCreate, so getData must run after it for apiKey1 to carry the
        // real version.
        apiKey1 = versionName;

        apiKey3 = AppController.formatted(getPackageName());

        // URL is apiLink, a string resource, of, apiAuth, a second resource, packageName, "/",
        // tagName and phpFile joined in that order.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                apiLink + getResources().getString(R.string.fb_test_id) + of + apiAuth + getResources().getString(R.string.banner_ads) + packageName + "/" + tagName + phpFile, response -> {
            handleResponse(response);
        }, error -> handleError(error)) {

            // Volley calls getHeaders and getParams while sending, so they read the apiKey values
            // current at that moment.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", toBinary(apiKey1) + toBinary(apiKey3) + convert(apiKey1));
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", toBinary(apiKey3) + convert(apiKey1) + toBinary(apiKey1));
                params.put("token1", toBinary(apiKey1));
                params.put("token2", toBinary(apiKey2));
                params.put("token3", toBinary(apiKey3));
                // Installed versionCode, sent as a form field next to the tokens.
                params.put("v_code", String.valueOf(versionCode));
                return params;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(Utils.timeout * 1000, 3, 1));
        AppController.getInstance().addToRequestQueue(strReq, requestTag);
    }

    /**
     * Tag under which the request is queued in AppController.
     */
    public String requestTag = "string_req";
    /**
     * Installed version code, read in onCreate before splashScreen; stays 1 if the package lookup
     * fails, which makes any server app_version above 1 count as an update.
     */
    public int versionCode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Both ad SDKs are initialized before any network call, so later screens find them ready.
        AudienceNetworkAds.initialize(this);
        StartAppSDK.init(this, getResources().getString(R.string.start_app_ads_id), false);

        StartAppAd.disableSplash();
        StartAppSDK.setTestAdsEnabled(true);

        bindViews();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        try {
            // PackageInfo.versionCode is the int compared with the server's app_version.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
            versionName = Utils.getVersion(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        splashScreen();
    }


}
