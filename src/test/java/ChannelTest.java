/*
 * Runs ListActivity and MoreAppActivity under Robolectric against the config file the local server
 * serves, checking which rows show, what a click starts, and how the ad rules choose and fall back
 * between networks. Utils keeps its settings in statics that outlive a single test, so setUp puts
 * back every field the tests or the ad code change. A test that edits the config writes its JSON
 * text to Utils.response before building the activity. Ad loads are asynchronous, so waitFor keeps
 * idling the main looper until a fallback or a delayed player start happens.
 */
import static org.junit.Assert.*;
import static android.view.View.MeasureSpec.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.live.marathilivenews.R;
import com.fensabex.live.marathilivenews.activity.*;
import com.fensabex.live.marathilivenews.adapter.*;
import com.fensabex.live.marathilivenews.comman.Utils;
import com.startapp.sdk.adsbase.StartAppAd;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * The config file's text, read for each test so cfg() hands out a fresh, editable copy.
     */
    private String config;

    @Before
    public void setUp() throws Exception {
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        config = new String(Files.readAllBytes(Paths.get("stubs/server/config.json")), "UTF-8");
        Utils.response = config;
        Utils.is_search = "true";
        Utils.ad_type_banner = "FB";
        Utils.ad_type_banner_option = "AppNext";
        Utils.ad_type_full = "FB";
        Utils.ad_type_full_option = "AppNext";
        // is_fb and cnt_click change with every ad pick and click, so without this reset earlier
        // tests would shift which network and which click gets an ad.
        Utils.is_fb = true;
        Utils.cnt_click = 0;
        Utils.first_view = 2;
        Utils.last_view = 5;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        boolean ok = false;
        // Up to 500 checks, each followed by 20 ms of real sleep for background SDK work and 100
        // ms of main-looper time: about 10 s real and 50 s of looper time; ok holds the last
        // result, so a condition met on the final check still passes.
        for (int i = 0; i < 500 && !(ok = done.getAsBoolean()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(ok);
    }

    /**
     * Pops the intent, so each call consumes it; null when nothing has started since the last
     * call.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent awaitNext(Activity a) throws Exception {
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] i = {null};
        waitFor(() -> (i[0] = next(a)) != null);
        return i[0];
    }

    private JSONObject cfg() throws Exception {
        return new JSONObject(config);
    }

    private static ListActivity list(JSONObject c) {
        Utils.response = c.toString();
        return Robolectric.buildActivity(ListActivity.class).setup().get();
    }

    private static View row(RecyclerView rv, int pos) {
        // A 1000x5000 px layout makes RecyclerView bind enough rows; an unbound position would
        // give a null holder and throw here.
        rv.measure(makeMeasureSpec(1000, EXACTLY), makeMeasureSpec(5000, EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void click(ListActivity a, int pos) {
        View r = row(a.recyclerView, pos);
        // The click goes to the image area when it is visible, else to the text area, whichever
        // the row's layout uses.
        View img = r.findViewById(R.id.lyt_image);
        (img.getVisibility() == View.VISIBLE ? img : r.findViewById(R.id.lyt_text)).performClick();
    }

    private static String name(RecyclerView rv, int pos) {
        return ((TextView) row(rv, pos).findViewById(R.id.txt_title)).getText().toString();
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    private static MoreAppActivity more() {
        return Robolectric.buildActivity(MoreAppActivity.class).setup().get();
    }

    private static void opens(Class<?> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    private static MenuItem search(Activity a) {
        // Idling first lets the toolbar menu be inflated before the search item is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = a.findViewById(androidx.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(R.id.action_search);
    }

    // The server's config (stubs/server/config.json, as served) fills the 2-column list.
    @Test
    public void listShowsServerConfig() {
        ListActivity a = Robolectric.buildActivity(ListActivity.class).setup().get();
        assertNotNull("no list from the served config", a.channelAdapter);
        assertEquals(6, count(a.recyclerView));
        assertEquals(2, ((GridLayoutManager) a.recyclerView.getLayoutManager()).getSpanCount());
    }

    // Empty url kept only when live; headline; more-apps button opens MoreAppActivity.
    @Test
    public void listRowRulesHeadlineAndMoreApps() throws Exception {
        JSONObject c = cfg();
        JSONArray ch = c.getJSONArray("channelData");
        // Three rows with empty URLs: is_live "1" and "2" are kept and "0" dropped, so 6 + 2 = 8
        // rows, the new ones at positions 6 and 7.
        for (String live : new String[]{"1", "2", "0"}) {
            ch.put(new JSONObject().put("channel_id", "9" + live).put("channel_name", "Live " + live)
                    .put("channel_url", "").put("view_type", "3").put("is_live", live));
        }
        ListActivity a = list(c);
        assertEquals(8, count(a.recyclerView));
        assertEquals("Live 1", name(a.recyclerView, 6));
        assertEquals("Live 2", name(a.recyclerView, 7));
        assertEquals(View.GONE, a.noDataText.getVisibility());
        assertEquals(View.VISIBLE, a.newsHeadline.getVisibility());
        assertEquals("Breaking: stand-in headline for the channel list", a.newsHeadline.getText().toString());
        assertEquals(View.VISIBLE, a.moreAppsButton.getVisibility());
        a.moreAppsButton.performClick();
        opens(MoreAppActivity.class, next(a));
    }

    // Empty list shows the no-data text; no headline, more-apps button or search item when off.
    @Test
    public void listEmptyAndOptionalPartsOff() throws Exception {
        Utils.is_search = "false";
        ListActivity a = list(cfg().put("channelData", new JSONArray()).put("news_headline", "")
                .put("is_view_more_btn", "false"));
        assertEquals(View.VISIBLE, a.noDataText.getVisibility());
        assertEquals(View.GONE, a.recyclerView.getVisibility());
        assertEquals(View.GONE, a.newsHeadline.getVisibility());
        assertEquals(View.GONE, a.moreAppsButton.getVisibility());
        assertFalse(search(a).isVisible());
    }

    // Search filters names ignoring case, rows open the filtered channel, collapse restores all.
    @Test
    public void searchFiltersAndCollapseResets() throws Exception {
        ListActivity a = list(cfg());
        MenuItem item = search(a);
        assertTrue(item.isVisible());
        // Setting the query without submitting is enough: the list filters as the text changes,
        // leaving one match.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("DESK", false);
        assertEquals(1, count(a.recyclerView));
        assertEquals("Morning Desk", name(a.recyclerView, 0));
        // Both ad points at 99 keep this click short of any ad, so the player starts at once.
        Utils.first_view = Utils.last_view = 99;
        click(a, 0);
        Intent i = next(a);
        opens(PlayerActivity2.class, i);
        // position is the row's place in the full list (2), not in the filtered one (0).
        assertEquals("2", i.getStringExtra("position"));
        item.collapseActionView();
        assertEquals(6, count(a.recyclerView));
        assertEquals(View.VISIBLE, a.recyclerView.getVisibility());
    }

    // The banner falls from Facebook to Appnext to StartApp, only the shown slot visible.
    @Test
    public void bannerFallsBackToStartApp() throws Exception {
        ListActivity a = list(cfg());
        // Facebook fails, option AppNext tries Appnext, which fails to StartApp, so slot 3 ends
        // visible and the other two hidden.
        waitFor(() -> a.adLayout3.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.adLayout1.getVisibility());
        assertEquals(View.GONE, a.adLayout2.getVisibility());
    }

    // A plain click plays at once; the first_view click plays after FB, Appnext and StartApp all fail.
    @Test
    public void clickPlaysDirectlyOrAfterFailedAds() throws Exception {
        ListActivity a = list(cfg());
        // cnt_click goes from 0 to 1, short of first_view 2, so no ad and the player starts at
        // once.
        click(a, 1);
        Intent i = next(a);
        opens(PlayerActivity.class, i);
        assertEquals("City Live", i.getStringExtra("channel_name"));
        assertEquals("kLmNoPqRsT1", i.getStringExtra("youtube_id"));
        assertEquals("1", i.getStringExtra("position"));
        // The intent carries whole-list arrays of six entries; index 2 is the row whose URL is a
        // stream of type 2.
        assertEquals(6, i.getStringArrayListExtra("video_name").size());
        assertEquals("https://example.com/live/stream.m3u8", i.getStringArrayListExtra("video_url").get(2));
        assertEquals("2", i.getStringArrayListExtra("video_type").get(2));
        // The second click reaches first_view: nothing starts at once and a ProgressDialog shows
        // while Facebook loads; the player starts once the chain fails.
        click(a, 2);
        assertNull(next(a));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        i = awaitNext(a);
        opens(PlayerActivity2.class, i);
        assertEquals("Morning Desk", i.getStringExtra("channel_name"));
        assertEquals("2", i.getStringExtra("position"));
    }

    // View types 0 (YouTube app), 3 (PlayerActivity3) and 4 (the URL) open their targets.
    @Test
    public void viewTypesOpenTheirTargets() throws Exception {
        Utils.first_view = Utils.last_view = 99;
        ListActivity a = list(cfg());
        click(a, 0);
        Intent i = next(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("vnd.youtube:aBcDeFgHiJ0", i.getDataString());
        click(a, 3);
        i = next(a);
        opens(PlayerActivity3.class, i);
        assertEquals("https://example.com/news/evening", i.getStringExtra("youtube_id"));
        click(a, 4);
        i = next(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://example.com/watch/regional", i.getDataString());
    }

    // Ads come at first_view and last_view, then the count restarts from first_view.
    @Test
    public void adClicksFollowCounterAndReset() throws Exception {
        // "StartApp" takes pickNetwork's default branch with no is_fb flip and no Facebook dialog,
        // so only the counter decides.
        Utils.ad_type_full = "StartApp";
        ListActivity a = list(cfg());
        // Expected ads on clicks 2, 5 and 8: after the reset at 5 the next ad comes three clicks
        // later, and cnt_click ends at 2.
        boolean[] ad = {false, true, false, false, true, false, false, true};
        for (boolean isAd : ad) {
            click(a, 1);
            assertEquals(isAd, next(a) == null);
            if (isAd) {
                awaitNext(a);
            }
        }
        assertEquals(2, Utils.cnt_click);
    }

    // The "Both" kinds alternate on Utils.is_fb (FB shows its loading dialog) and always play.
    @Test
    public void bothKindsAlternate() throws Exception {
        ListActivity a = list(cfg());
        for (String kind : new String[]{"Both", "Both_FB_AppNext", "Both_AppNext_StartApp"}) {
            Utils.ad_type_full = kind;
            for (boolean fb : new boolean[]{true, false}) {
                Utils.is_fb = fb;
                // With cnt_click at 1 this click is the first_view click, so an ad is due every
                // time.
                Utils.cnt_click = 1;
                click(a, 1);
                Dialog d = ShadowDialog.getLatestDialog();
                // The dialog shows only when FB is picked: is_fb true with Both or
                // Both_FB_AppNext; Both_AppNext_StartApp never picks FB.
                assertEquals(kind, fb && !kind.startsWith("Both_App"), d != null && d.isShowing());
                assertEquals(!fb, Utils.is_fb);
                awaitNext(a);
            }
        }
    }

    // A StartApp ad that loads then hides or fails to display still plays the channel.
    @Test
    public void startAppShownAdPlaysAfter() throws Exception {
        ListActivity a = list(cfg());
        // Builds the StartApp listener for row 3 directly and calls onReceiveAd with null, as if
        // the ad had arrived.
        AdLoadListener l = new AdLoadListener(a.channelAdapter, new StartAppAd(a), 3);
        l.onReceiveAd(null);
        opens(PlayerActivity3.class, awaitNext(a));
        // Hiding the shown ad also starts row 3's player.
        new ChannelAdDisplayListener(l).adHidden(null);
        opens(PlayerActivity3.class, next(a));
    }

    // With no YouTube app the web page opens; a URL nothing can open shows a toast.
    @Test
    public void nothingToOpenFallsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, startActivity throws ActivityNotFoundException for any intent
        // nothing resolves; only the web watch page is registered here.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=aBcDeFgHiJ0"));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = ri.activityInfo.name = "web";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, ri);
        Utils.first_view = Utils.last_view = 99;
        ListActivity a = list(cfg());
        click(a, 0);
        // The YouTube-app intent for row 0 finds no handler, so the registered web page opens
        // instead.
        assertEquals(web.getData(), next(a).getData());
        click(a, 4);
        // Row 4's URL resolves to nothing, so nothing starts and a toast shows.
        assertNull(next(a));
        assertEquals("Unable to find market app", ShadowToast.getTextOfLatestToast());
        MoreAppActivity m = more();
        // Cleared so the next check sees the more-apps toast rather than the list's.
        ShadowToast.reset();
        row(m.recyclerView, 0).performClick();
        assertEquals("Unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    // Every app with a URL (both is_first values) in a 3-column grid; a tap opens its app_url.
    @Test
    public void moreAppsListsAndOpensApps() {
        MoreAppActivity m = more();
        assertEquals(4, count(m.recyclerView));
        assertEquals(3, ((GridLayoutManager) m.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, m.noDataText.getVisibility());
        // The tap goes to the row's lyt_app_list view, which opens the third app's app_url.
        row(m.recyclerView, 2).findViewById(R.id.lyt_app_list).performClick();
        Intent i = next(m);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://example.com/apps/quiz-corner", i.getDataString());
    }

    // An app without app_url is skipped; an empty list shows txt_data_not_found.
    @Test
    public void moreAppsSkipsAndShowsNoData() throws Exception {
        JSONObject c = cfg();
        // Blanking the first app's URL drops it, so 3 apps remain and Weather Board moves to
        // position 0.
        c.getJSONArray("appData").getJSONObject(0).put("app_url", "");
        Utils.response = c.toString();
        MoreAppActivity m = more();
        assertEquals(3, count(m.recyclerView));
        assertEquals("Weather Board", m.appDataList.get(0).getApp_name());
        // An empty appData array hides the grid and shows the no-data text.
        Utils.response = c.put("appData", new JSONArray()).toString();
        m = more();
        assertEquals(View.VISIBLE, m.noDataText.getVisibility());
        assertEquals(View.GONE, m.recyclerView.getVisibility());
    }
}
