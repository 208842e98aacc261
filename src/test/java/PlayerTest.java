/*
 * Tests the three player screens, PlayerActivity, PlayerActivity2 and PlayerActivity3. Each is
 * launched from the very intent ChannelAdapter.playChannel builds for a channel list created in
 * the test, with view types chosen per test. Static Utils fields steering ads, orientation and the
 * ads-on-move switch are reset in setUp because tests change them. Helpers idle the main looper
 * after setup and rotation so posted player work runs, and started turns each launched intent into
 * a class name or an "action data" string for the hand-off tests. Checks cover the loaded source,
 * previous and next navigation, hand-off by item type, rotation layouts, native ad fallbacks,
 * lifecycle and page loading.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.*;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.*;
import android.widget.TextView;

import com.fensabex.live.marathilivenews.R;
import com.fensabex.live.marathilivenews.activity.*;
import com.fensabex.live.marathilivenews.adapter.ChannelAdapter;
import com.fensabex.live.marathilivenews.comman.Utils;
import com.fensabex.live.marathilivenews.dataModel.ChannelData;
import com.google.android.youtube.player.StandInYouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void setUp() {
        // Every field is static, so these values are the baseline each test starts from, and later
        // edits stay inside one test.
        Utils.player_api = "test-key";
        Utils.visibility = "true";
        Utils.is_view_ads_btn = "true";
        // "Both" together with is_fb true lets the stream tests read a flip of is_fb as a
        // full-screen ad having run.
        Utils.ad_type_full = "Both";
        Utils.ad_type_full_option = "AppNext";
        Utils.ad_type_native = "FB";
        Utils.ad_type_native_option = "AppNext";
        Utils.is_fb = true;
        Utils.is_native_fb = true;
        // Only this exact upper-case value yields portrait in the web player, as
        // webPlayerOrientation checks.
        Utils.screen_view = "PORTRAIT";
    }

    /**
     * Prefix matching the "action data" form that started returns for intents without a component.
     */
    private static final String VIEW = Intent.ACTION_VIEW + " ";

    private static void idle() {
        // Advancing the main looper by one second lets posted player initialisation and layout
        // work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String url(int i) {
        // Each index gives a distinct local address, used both as the YouTube id and as the stream
        // or page URL, so one value identifies the channel in every player.
        return "http://localhost/v" + i;
    }

    // ChannelAdapter.playChannel's intent for channel pos; types: the channels' view types.
    private static Intent channelIntent(int pos, String... types) {
        // Names, ids and types line up by index across list and the three parallel lists; the
        // types list is a copy of the varargs.
        ArrayList<ChannelData> list = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>(), names = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            ChannelData c = new ChannelData();
            c.setChannel_name("ch" + i);
            c.setChannel_youtube_id(url(i));
            c.setView_type(types[i]);
            list.add(c);
            urls.add(url(i));
            names.add("ch" + i);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // playChannel launches from a plain host activity; the intent it started is popped and
        // returned, so each test starts the player exactly as the adapter would.
        new ChannelAdapter(host, list, urls, names, new ArrayList<>(Arrays.asList(types))).playChannel(pos);
        return shadowOf(host).getNextStartedActivity();
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> cls, int pos, String... types) {
        // setup runs create, start and resume; the idle that follows lets the player load before
        // the test reads it.
        ActivityController<T> c = Robolectric.buildActivity(cls, channelIntent(pos, types)).setup();
        idle();
        return c;
    }

    private static String yt(PlayerActivity a) {
        // Reads the video id that the activity's player last loaded.
        return ((StandInYouTubePlayer) a.youTubePlayer).getVideoId();
    }

    private static void rotate(Activity a, boolean land) {
        Configuration c = new Configuration();
        c.orientation = land ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        // Calls onConfigurationChanged directly with only orientation set, without changing the
        // real device configuration.
        a.onConfigurationChanged(c);
        idle();
    }

    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Pops the next started intent: explicit intents give their class name, implicit ones
        // "action data". It throws if nothing was started, so hand-offs that stay inline use
        // getNextStartedActivity and assertNull instead.
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString();
    }

    // The YouTube player starts from playChannel's intent and loads the channel's video.
    @Test
    public void youTubePlayerLoadsChannelVideo() {
        // Position 1 of three channels, so the player loads url(1) and shows the name ch1.
        PlayerActivity a = start(PlayerActivity.class, 1, "1", "1", "1").get();
        assertEquals(url(1), yt(a));
        assertEquals("ch1", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
    }

    // Previous/next move through the list, dim at the ends and never move past them.
    @Test
    public void youTubePreviousNextDimEnds() {
        PlayerActivity a = start(PlayerActivity.class, 0, "1", "1", "1").get();
        View prev = a.findViewById(R.id.img_previous), next = a.findViewById(R.id.img_next);
        // At position 0, previous is dimmed to alpha 0.3 while next stays at 1.
        assertEquals(0.3f, prev.getAlpha(), 0);
        assertEquals(1f, next.getAlpha(), 0);
        // Clicking the dimmed previous keeps url(0) loaded.
        prev.performClick();
        assertEquals(url(0), yt(a));
        next.performClick();
        assertEquals(url(1), yt(a));
        assertEquals(1f, prev.getAlpha(), 0);
        assertEquals(1f, next.getAlpha(), 0);
        // The first click reaches index 2; the second is past the end and changes nothing, leaving
        // next dimmed.
        next.performClick();
        next.performClick();
        assertEquals(url(2), yt(a));
        assertEquals(0.3f, next.getAlpha(), 0);
    }

    // Hand-off by the next item's type: 0 app, 4 URL, 3 web, 1 inline, 2 stream (finishes).
    @Test
    public void youTubeHandsOffByType() {
        // Types by index are 1, 0, 4, 3, 1, 2; each next click reads the type of the index it
        // moves to.
        PlayerActivity a = start(PlayerActivity.class, 0, "1", "0", "4", "3", "1", "2").get();
        View next = a.findViewById(R.id.img_next);
        next.performClick();
        assertEquals(VIEW + "vnd.youtube:" + url(1), started(a));
        next.performClick();
        assertEquals(VIEW + url(2), started(a));
        next.performClick();
        assertEquals(PlayerActivity3.class.getName(), started(a));
        // The web screen is opened on top and this player stays open, unlike the stream hand-off
        // below.
        assertFalse(a.isFinishing());
        next.performClick();
        // Type 1 matches this screen, so nothing is started and the player loads url(4) in place.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(url(4), yt(a));
        next.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity2.class.getName(), i.getComponent().getClassName());
        // The position goes across as the string "5", and the whole six-item URL list travels with
        // it.
        assertEquals("5", i.getStringExtra("position"));
        assertEquals(6, i.getStringArrayListExtra("video_url").size());
        assertTrue(a.isFinishing());
    }

    // Landscape hides header and arrows, player fullscreen; portrait undoes it.
    @Test
    public void youTubeRotationFullscreen() {
        PlayerActivity a = start(PlayerActivity.class, 0, "1", "1").get();
        rotate(a, true);
        assertEquals(GONE, vis(a, R.id.lyt_header));
        assertEquals(GONE, vis(a, R.id.lyt_arrow));
        assertTrue(a.fullscreen);
        rotate(a, false);
        assertEquals(VISIBLE, vis(a, R.id.lyt_header));
        assertEquals(VISIBLE, vis(a, R.id.lyt_arrow));
        assertFalse(a.fullscreen);
    }

    // Rotating before the player has initialized switches the layout and does not crash.
    @Test
    public void youTubeRotationBeforePlayerInitialized() {
        // Only create runs, so the player is still null when the orientation changes arrive.
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class, channelIntent(0, "1", "1")).create().get();
        assertNull(a.youTubePlayer);
        Configuration c = new Configuration();
        c.orientation = Configuration.ORIENTATION_LANDSCAPE;
        a.onConfigurationChanged(c);
        assertEquals(GONE, vis(a, R.id.lyt_header));
        c.orientation = Configuration.ORIENTATION_PORTRAIT;
        a.onConfigurationChanged(c);
        assertEquals(VISIBLE, vis(a, R.id.lyt_arrow));
    }

    // A released player on save restarts the screen on the same channel; with no list its arrows stay hidden.
    @Test
    public void youTubeRestartsWhenPlayerReleased() {
        ActivityController<PlayerActivity> c = start(PlayerActivity.class, 1, "1", "1");
        // A proxy whose every call throws IllegalStateException takes the player's place, so
        // saving state runs into that exception and starts a new screen.
        c.get().youTubePlayer = (YouTubePlayer) Proxy.newProxyInstance(YouTubePlayer.class.getClassLoader(),
                new Class<?>[]{YouTubePlayer.class}, (p, m, args) -> { throw new IllegalStateException("released"); });
        c.saveInstanceState(new Bundle());
        // The intent started by the failing save builds a second activity, which loads the same
        // channel, url(1).
        PlayerActivity b = Robolectric.buildActivity(PlayerActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(url(1), yt(b));
        // That restart intent carries no list, so the arrows stay hidden, even after the portrait
        // rotation that shows them in youTubeRotationFullscreen.
        assertEquals(GONE, vis(b, R.id.lyt_arrow));
        rotate(b, false);
        assertEquals(GONE, vis(b, R.id.lyt_arrow));
    }

    // Back closes; in portrait fullscreen it only leaves fullscreen; in landscape it closes.
    @Test
    public void youTubeBack() {
        PlayerActivity a = start(PlayerActivity.class, 0, "1").get();
        // In portrait with fullscreen on, the first back only leaves fullscreen and the activity
        // stays.
        a.youTubePlayer.setFullscreen(true);
        idle();
        a.onBackPressed();
        idle();
        assertFalse(a.isFinishing());
        PlayerActivity b = start(PlayerActivity.class, 0, "1").get();
        b.onBackPressed();
        assertTrue(b.isFinishing());
        PlayerActivity c = start(PlayerActivity.class, 0, "1").get();
        // In landscape, back finishes the activity even though the player is in its fullscreen
        // layout.
        rotate(c, true);
        c.onBackPressed();
        idle();
        assertTrue(c.isFinishing());
    }

    // The position survives a restore (KEY_VIDEO_TIME saved, restored player seeks to it).
    @Test
    public void youTubeKeepsPositionAcrossRestore() {
        ActivityController<PlayerActivity> c = start(PlayerActivity.class, 0, "1", "1");
        // 42000 ms is 42 s; recreate saves and restores state, and the new player must report the
        // same time.
        c.get().youTubePlayer.seekToMillis(42000);
        c.recreate();
        idle();
        assertEquals(42000, c.get().youTubePlayer.getCurrentTimeMillis());
    }

    // The stream player plays the intent's URL.
    @Test
    public void streamPlaysChannelUrl() {
        PlayerActivity2 a = start(PlayerActivity2.class, 1, "2", "2").get();
        // getSource and getPlayState read back what the stream view was given and its current
        // state.
        assertEquals(url(1), a.exoPlayerView.getSource());
        assertEquals("playing", a.exoPlayerView.getPlayState());
        assertEquals("ch1", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
    }

    // Previous/next with dimmed ends; a full-screen ad per move only when is_view_ads_btn is "true".
    @Test
    public void streamPreviousNextWithAd() {
        PlayerActivity2 a = start(PlayerActivity2.class, 0, "2", "2").get();
        View prev = a.findViewById(R.id.img_previous), next = a.findViewById(R.id.img_next);
        assertEquals(0.3f, prev.getAlpha(), 0);
        prev.performClick();
        // Previous at index 0 cannot move, so no ad runs and is_fb keeps setUp's true.
        assertTrue(Utils.is_fb);
        next.performClick();
        assertEquals(url(1), a.exoPlayerView.getSource());
        // The move to index 1 ran a full-screen ad, flipping is_fb to false.
        assertFalse(Utils.is_fb);
        assertEquals(0.3f, next.getAlpha(), 0);
        assertEquals(1f, prev.getAlpha(), 0);
        // Next at the last index does not move, and is_fb stays false, so no second ad ran.
        next.performClick();
        assertFalse(Utils.is_fb);
        // With the switch off, previous moves back to url(0) while is_fb stays false, so no ad ran
        // for that move.
        Utils.is_view_ads_btn = "false";
        prev.performClick();
        assertEquals(url(0), a.exoPlayerView.getSource());
        assertFalse(Utils.is_fb);
    }

    // Hand-off by the next item's type: 0 app, 4 URL, 3 web, 2 inline, 1 YouTube (finishes).
    @Test
    public void streamHandsOffByType() {
        // Types by index are 2, 0, 4, 3, 2, 1; the last hand-off opens the YouTube screen and
        // finishes this one.
        PlayerActivity2 a = start(PlayerActivity2.class, 0, "2", "0", "4", "3", "2", "1").get();
        View next = a.findViewById(R.id.img_next);
        next.performClick();
        assertEquals(VIEW + "vnd.youtube:" + url(1), started(a));
        next.performClick();
        assertEquals(VIEW + url(2), started(a));
        next.performClick();
        assertEquals(PlayerActivity3.class.getName(), started(a));
        next.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(url(4), a.exoPlayerView.getSource());
        next.performClick();
        assertEquals(PlayerActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
    }

    // Native ad "FB" fails, option "AppNext" is tried, it fails too, the fallback layout shows.
    @Test
    public void streamNativeAdFallbacks() {
        PlayerActivity2 a = start(PlayerActivity2.class, 0, "2").get();
        // A non-null appNextAd shows that the "AppNext" option was attempted after the FB request
        // failed.
        assertNotNull(a.appNextAd);
        assertEquals(VISIBLE, vis(a, R.id.lyt_ad_view_3));
        assertEquals(GONE, vis(a, R.id.lyt_ad_view_1));
        assertEquals(GONE, vis(a, R.id.lyt_ad_view_2));
        Utils.ad_type_native_option = "StartApp";
        // With option "StartApp", the second attempt is skipped, appNextAd stays null and fallback
        // slot 3 still shows.
        PlayerActivity2 b = start(PlayerActivity2.class, 0, "2").get();
        assertNull(b.appNextAd);
        assertEquals(VISIBLE, vis(b, R.id.lyt_ad_view_3));
    }

    // "Both" alternates Facebook and the fallback layout through Utils.is_native_fb.
    @Test
    public void streamNativeAdBothAlternates() {
        Utils.ad_type_native = "Both";
        // Starting from false, the first screen skips FB, shows slot 3 and flips the flag to true;
        // the next screen then builds facebookAd and flips it back.
        Utils.is_native_fb = false;
        PlayerActivity2 a = start(PlayerActivity2.class, 0, "2").get();
        assertNull(a.facebookAd);
        assertEquals(VISIBLE, vis(a, R.id.lyt_ad_view_3));
        assertTrue(Utils.is_native_fb);
        PlayerActivity2 b = start(PlayerActivity2.class, 0, "2").get();
        assertNotNull(b.facebookAd);
        assertFalse(Utils.is_native_fb);
    }

    // Landscape hides action bar and bottom, player fills the screen; portrait undoes it.
    @Test
    public void streamRotationLayout() {
        PlayerActivity2 a = start(PlayerActivity2.class, 0, "2").get();
        rotate(a, true);
        assertEquals(GONE, vis(a, R.id.lyt_action_bar));
        assertEquals(GONE, vis(a, R.id.view_bottom));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.findViewById(R.id.frm_layout).getLayoutParams().height);
        rotate(a, false);
        assertEquals(VISIBLE, vis(a, R.id.lyt_action_bar));
        assertEquals(VISIBLE, vis(a, R.id.view_bottom));
        // 202 dp is converted with the activity's display metrics; at density 1.0 that is 202 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 202f, a.getResources().getDisplayMetrics());
        assertEquals(px, a.findViewById(R.id.frm_layout).getLayoutParams().height);
    }

    // On this SDK the player keeps playing through pause, is stopped when the activity stops and plays again when it restarts.
    @Test
    public void streamStoppedWithActivity() {
        ActivityController<PlayerActivity2> c = start(PlayerActivity2.class, 0, "2");
        // Pause alone leaves playback running; only stop halts it, and restart plus resume starts
        // it again.
        c.pause();
        assertEquals("playing", c.get().exoPlayerView.getPlayState());
        c.stop();
        assertEquals("stopped", c.get().exoPlayerView.getPlayState());
        c.restart().resume();
        assertEquals("playing", c.get().exoPlayerView.getPlayState());
    }

    // The web player loads the page and hides the progress bar when the page finishes.
    @Test
    public void webPlayerLoadsPage() {
        PlayerActivity3 a = start(PlayerActivity3.class, 0, "3").get();
        assertEquals(url(0), shadowOf(a.webView).getLastLoadedUrl());
        View bar = a.findViewById(R.id.progress_bar);
        assertEquals(VISIBLE, bar.getVisibility());
        // onPageFinished is called directly on the installed WebViewClient, since no page actually
        // loads here.
        shadowOf(a.webView).getWebViewClient().onPageFinished(a.webView, url(0));
        assertEquals(GONE, bar.getVisibility());
    }

    // Orientation is portrait only for screen_view "PORTRAIT", landscape otherwise.
    @Test
    public void webPlayerOrientation() {
        PlayerActivity3 a = start(PlayerActivity3.class, 0, "3").get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        // The comparison is case-sensitive: lower-case "portrait" gives landscape.
        Utils.screen_view = "portrait";
        PlayerActivity3 b = start(PlayerActivity3.class, 0, "3").get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, b.getRequestedOrientation());
    }

    // With no network the no-internet dialog shows and nothing is loaded.
    @Test
    public void webPlayerNoNetwork() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A null active network makes the connectivity check fail before any load is attempted.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PlayerActivity3 a = start(PlayerActivity3.class, 0, "3").get();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(ctx.getString(R.string.no_internet_connection), ((TextView) d.findViewById(R.id.txt_desc)).getText().toString());
        // No URL was ever loaded into webView.
        assertNull(shadowOf(a.webView).getLastLoadedUrl());
    }
}
