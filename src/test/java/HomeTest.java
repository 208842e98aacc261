/*
 * Drives the home screen, MainActivity, under Robolectric, with every ad and layout switch held in
 * static Utils fields. Each test checks which banner, native and grid views end up visible and
 * which intents the buttons start. setUp reloads the server stub from stubs/server/config.json and
 * resets those fields before each test, because Utils is static and each test changes some of them
 * before calling start. waitFor keeps draining the main looper until asynchronous ad results
 * arrive, while snackbar, shareText and assertMoreAppUrl read back what a started activity showed
 * or launched.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.facebook.ads.AdView;
import com.fensabex.live.marathilivenews.R;
import com.fensabex.live.marathilivenews.activity.ListActivity;
import com.fensabex.live.marathilivenews.activity.MainActivity;
import com.fensabex.live.marathilivenews.activity.MoreAppActivity;
import com.fensabex.live.marathilivenews.comman.Utils;

import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Package id that the share and rate intents are expected to embed in their store links.
     */
    private static final String PKG = "com.fensabex.live.marathilivenews";
    /**
     * Raw text of the stub file, kept so tests can parse and edit a copy before placing it in
     * Utils.response.
     */
    private String config;

    @Before
    public void setUp() throws Exception {
        // Read as UTF-8 from a path relative to the working directory, so the test run must start
        // where the stubs directory sits.
        config = new String(Files.readAllBytes(Paths.get("stubs/server/config.json")), "UTF-8");
        // Each field below is static, so this block is the baseline every test begins from; a
        // value one test changes would otherwise leak into the next.
        Utils.response = config;
        Utils.is_view_main = "true";
        Utils.is_native_fixed = "false";
        Utils.no_of_columns = "3";
        Utils.ad_type_banner = "FB";
        Utils.ad_type_banner_option = "AppNext";
        Utils.ad_type_full = "FB";
        Utils.ad_type_full_option = "AppNext";
        Utils.ad_type_native = "FB";
        Utils.ad_type_native_option = "AppNext";
        // Both flags start true; tests read a flip to false as proof that the full-screen or
        // native ad branch ran.
        Utils.is_fb = true;
        Utils.is_native_fb = true;
        // Empty notice, click and share fields keep the notice dialog closed and the share text on
        // its default unless a test sets them.
        Utils.notice_msg = "";
        Utils.click_url = "";
        Utils.btn_name = "";
        Utils.share_app_url = "";
        // The more-apps fallback tests expect this address as the VIEW intent's data.
        Utils.more_app_url = "https://example.com/more-apps";
        Utils.is_view_more_apps = "true";
    }

    private static MainActivity start() {
        // setup runs create, start and resume, so the views and the initial ad requests exist when
        // this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls at most 500 times. Each round sleeps 20 ms of real time, letting background callbacks
     * arrive, then advances the main looper by 100 ms so posted work and timers run. The cap is
     * therefore about 10 s real and 50 s of looper time, after which the final assert fails with
     * "condition not reached".
     */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("condition not reached", cond.getAsBoolean());
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private static String snackbar(MainActivity a) {
        // Idles first so that a snackbar posted during start has been shown and its text view
        // attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    private static void assertOnlyBanner3(MainActivity a) throws InterruptedException {
        // Slot 3 is awaited first so that slots 1 and 2 are judged in the settled state rather
        // than mid-load.
        waitFor(() -> shown(a.bannerLayout3));
        assertFalse(shown(a.bannerLayout1));
        assertFalse(shown(a.bannerLayout2));
    }

    // Banner falls back to the one StartApp slot, the full-screen ad runs, the grid lists is_first "1" apps in no_of_columns columns.
    @Test
    public void homeShowsBannerInterstitialAndGrid() throws Exception {
        // "Both" is set before start so the full-screen branch runs during creation; the next
        // assert sees is_fb turned from setUp's true to false.
        Utils.ad_type_full = "Both";
        MainActivity a = start();
        assertFalse("viewInterstitialAds not run (is_fb not toggled)", Utils.is_fb);
        // Slot 1 still holds the AdView built by the FB path, even though slot 3 is the one left
        // visible.
        assertTrue(a.bannerLayout1.getChildAt(0) instanceof AdView);
        assertOnlyBanner3(a);
        // Span count 3 comes straight from no_of_columns "3"; the item count of 2 is what the stub
        // config yields after filtering.
        assertEquals(3, ((GridLayoutManager) a.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(2, a.recyclerView.getAdapter().getItemCount());
        assertTrue(shown(a.recyclerView) && shown(a.moreAppAdsLayout));
        assertFalse(shown(a.logoImage) || shown(a.nativeAdsLayout));
        // No dialog appears, because setUp left notice_msg empty.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // is_native_fixed "true" takes the native-banner path (no AdView) and still ends in one visible slot.
    @Test
    public void nativeFixedUsesNativeBanner() throws Exception {
        // Only this switch differs from setUp, so the AdView check below is the sole difference
        // from the banner path above.
        Utils.is_native_fixed = "true";
        MainActivity a = start();
        assertOnlyBanner3(a);
        // If slot 1 has no children, the loop checks nothing and the test passes on the slot 3
        // assertion alone.
        for (int i = 0; i < a.bannerLayout1.getChildCount(); i++) {
            assertFalse(a.bannerLayout1.getChildAt(i) instanceof AdView);
        }
    }

    // Invalid/not-first apps are dropped (empty list shows the logo), empty no_of_columns gives 4, bad responses show errors.
    @Test
    public void gridFilterDefaultsAndErrors() throws Exception {
        // Edits a parsed copy and leaves the config field untouched: app 0 is marked not-first and
        // app 1 loses its URL, so neither may reach the grid.
        JSONObject o = new JSONObject(config);
        JSONArray apps = o.getJSONArray("appData");
        apps.getJSONObject(0).put("is_first", "0");
        apps.getJSONObject(1).put("app_url", "");
        Utils.response = o.toString();
        // An empty column count exercises the default, which the span count assert below expects
        // to be 4.
        Utils.no_of_columns = "";
        MainActivity a = start();
        assertEquals(4, ((GridLayoutManager) a.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(0, a.recyclerView.getAdapter().getItemCount());
        assertTrue(shown(a.logoImage));
        assertFalse(shown(a.recyclerView) || shown(a.moreAppAdsLayout));

        // put returns the same object, so this reuses the edited copy with code "0" and msg
        // "Blocked" added. Each start here builds a fresh activity that reads Utils.response anew.
        Utils.response = o.put("code", "0").put("msg", "Blocked").toString();
        assertEquals("Blocked", snackbar(start()));
        // Text that is not JSON takes the parse-failure path and its fixed message.
        Utils.response = "not json";
        assertEquals("Server not responding, please try again later", snackbar(start()));
    }

    // "Native" with ad_type_native "FB": FB fails -> Appnext (option "AppNext") fails -> lyt_ad_native_3; other option skips Appnext.
    @Test
    public void nativeFbFallsBack() throws Exception {
        // "Native" routes the home screen to the native ad area instead of the grid.
        Utils.is_view_main = "Native";
        MainActivity a = start();
        waitFor(() -> shown(a.nativeLayout3));
        // A non-null appnextNativeAd shows that the "AppNext" option was attempted before slot 3
        // became visible.
        assertNotNull(a.appnextNativeAd);
        assertFalse(shown(a.nativeLayout1) || shown(a.nativeLayout2) || shown(a.progressBar));
        assertFalse(shown(a.recyclerView) || shown(a.moreAppAdsLayout));

        // Any option other than "AppNext" skips the second attempt, which the null appnextNativeAd
        // on b confirms.
        Utils.ad_type_native_option = "StartApp";
        MainActivity b = start();
        waitFor(() -> shown(b.nativeLayout3));
        assertNull(b.appnextNativeAd);
        assertFalse(shown(b.nativeLayout1) || shown(b.nativeLayout2));
    }

    // "Both" alternates FB / lyt_ad_native_3 across activity instances through static Utils.is_native_fb.
    @Test
    public void nativeBothAlternates() throws Exception {
        Utils.is_view_main = "Native";
        Utils.ad_type_native = "Both";
        // setUp leaves is_native_fb true, so this first start takes the FB branch, builds
        // facebookNativeAd and flips the flag to false.
        MainActivity a = start();
        assertFalse(Utils.is_native_fb);
        assertNotNull(a.facebookNativeAd);
        waitFor(() -> shown(a.nativeLayout3));
        // The same static flag is now false, so b skips FB, builds no native ad objects, flips the
        // flag back to true and shows slot 3 without any wait.
        MainActivity b = start();
        assertTrue(Utils.is_native_fb);
        assertNull(b.facebookNativeAd);
        assertNull(b.appnextNativeAd);
        assertTrue(shown(b.nativeLayout3));
        assertFalse(shown(b.nativeLayout1) || shown(b.nativeLayout2));
    }

    // Any other is_view_main shows only the logo.
    @Test
    public void otherViewMainShowsLogo() {
        // "false" matches neither "true" nor "Native".
        Utils.is_view_main = "false";
        MainActivity a = start();
        assertTrue(shown(a.logoImage));
        assertFalse(shown(a.recyclerView) || shown(a.moreAppAdsLayout) || shown(a.nativeAdsLayout));
    }

    // Notice dialog: with click_url go-now (btn_name) replaces ok and opens click_url; without it ok shows and dismisses.
    @Test
    public void noticeDialog() {
        Utils.notice_msg = "Hello";
        Utils.click_url = "https://example.com/notice";
        Utils.btn_name = "Open";
        // A non-empty notice_msg opens the dialog during start; with click_url set, the go-now
        // button carries btn_name and the ok button is hidden.
        MainActivity a = start();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Hello", ((TextView) d.findViewById(R.id.txt_desc)).getText().toString());
        TextView go = d.findViewById(R.id.txt_go_now);
        assertTrue(shown(go));
        assertEquals("Open", go.getText().toString());
        assertFalse(shown(d.findViewById(R.id.txt_ok)));
        // The click opens click_url with ACTION_VIEW, which is read back from the shadow's
        // started-activity queue.
        go.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://example.com/notice", i.getDataString());

        // A second activity is started with click_url cleared; getLatestDialog returns this newer
        // dialog, not the first one.
        Utils.click_url = "";
        start();
        Dialog d2 = ShadowDialog.getLatestDialog();
        assertFalse(shown(d2.findViewById(R.id.txt_go_now)));
        d2.findViewById(R.id.txt_ok).performClick();
        assertFalse(d2.isShowing());
    }

    // Watch now, share (store link / share_app_url), rate us and more apps (MoreAppActivity; compact JSON holds "code":"1") start their targets.
    @Test
    public void buttonsOpenTargets() throws Exception {
        Utils.response = new JSONObject(config).toString();
        MainActivity a = start();
        // Each click's intent is popped with getNextStartedActivity before the next click, so
        // every assert reads the intent its own button started.
        a.watchNowButton.performClick();
        assertEquals(ListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.shareButton.performClick();
        // With share_app_url empty, the shared text is the store details link built from PKG; once
        // share_app_url is set, it is shared verbatim instead.
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, shareText(a));
        Utils.share_app_url = "https://example.com/app";
        a.shareButton.performClick();
        assertEquals("https://example.com/app", shareText(a));
        a.rateUsButton.performClick();
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens the market scheme link for the same package.
        assertEquals("market://details?id=" + PKG, rate.getDataString());
        a.moreAppButton.performClick();
        assertEquals(MoreAppActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static String shareText(MainActivity a) {
        // The share button wraps an ACTION_SEND intent in a chooser; this unwraps EXTRA_INTENT and
        // returns its EXTRA_TEXT, failing if either action differs.
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent send = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    // More apps falls back to Utils.MoreApp when is_view_more_apps is not "true" or the response lacks "code":"1".
    @Test
    public void moreAppsFallsBackToMoreAppUrl() throws Exception {
        // A plain logo screen is enough, since only the more-apps click is exercised.
        Utils.is_view_main = "false";
        MainActivity a = start();
        // The Utils fields are changed after start, so the click reads them at click time. One
        // activity thus covers all three cases: the flag off, code "0", and no response at all.
        Utils.is_view_more_apps = "false";
        Utils.response = new JSONObject(config).toString();
        assertMoreAppUrl(a);
        Utils.is_view_more_apps = "true";
        Utils.response = new JSONObject(config).put("code", "0").toString();
        assertMoreAppUrl(a);
        Utils.response = null;
        assertMoreAppUrl(a);
    }

    private static void assertMoreAppUrl(MainActivity a) {
        // Each call pops one intent, so consecutive calls never see an earlier click's intent.
        a.moreAppButton.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://example.com/more-apps", i.getDataString());
    }

    // Back finishes home and clears Utils.response.
    @Test
    public void backClearsResponse() {
        MainActivity a = start();
        // Back both finishes the activity and nulls the static response.
        a.onBackPressed();
        assertNull(Utils.response);
        assertTrue(a.isFinishing());
    }
}
