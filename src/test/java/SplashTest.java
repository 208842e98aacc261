/*
 * Runs SplashActivity under Robolectric against a local HttpServer that ApiServer starts on a
 * temporary config file. Each test writes a JSON config into that file, builds the activity, and
 * then checks what the activity does with the response. It checks the static Utils fields it
 * copies, the snackbar it shows, the update dialog and the activities it starts. Network and
 * download work runs off the main thread, so await() polls while idling the main looper. idleFor()
 * then moves looper time forward to check timing. Utils is static and outlives each test, so
 * setUp() resets it before every run.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fensabex.live.marathilivenews.R;
import com.fensabex.live.marathilivenews.activity.MainActivity;
import com.fensabex.live.marathilivenews.activity.SplashActivity;
import com.fensabex.live.marathilivenews.comman.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The exact text expected on every fetch failure; it is compared literally.
     */
    private static final String SERVER_ERROR = "Server not responding, please try again later";
    /**
     * The APK MIME type, used to pick the installer intent out of all started activities.
     */
    private static final String APK = "application/vnd.android.package-archive";
    /**
     * Each test gets a fresh directory, so one test's config file never reaches another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFile("config.json");
        // Port 0 lets the OS choose a free port, which the next line reads back for the base URL.
        server = ApiServer.start(0, data);
        // The base URL ends in "/" because tests append paths such as "missing/" and
        // "update/app.apk".
        Utils.link = "http://localhost:" + server.getAddress().getPort() + "/";
        // Tests wait for response to become non-null, so a value left by an earlier test would
        // satisfy await() at once.
        Utils.response = null;
        // Defaults are set apart from the values the config tests send (for example "FB" versus
        // "AppNext", 2 versus 3), so each assertion proves that a value was copied.
        Utils.notice_msg = Utils.share_app_url = Utils.direct_update = Utils.btn_name = Utils.player_api = "";
        Utils.ad_type_full = "FB";
        Utils.first_view = 2;
        Utils.is_black = false;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    // The config is fetched, stored, copied into Utils, and MainActivity opens only after splashTimeOut
    @Test
    public void configIsStoredCopiedAndMainOpensAfterTimeout() throws Exception {
        // first_view and is_black go out as strings ("3", "true") and are asserted as the int 3
        // and the boolean true, so the activity must parse them.
        JSONObject c = config().put("ad_type_full", "AppNext").put("first_view", "3").put("is_black", "true")
                .put("player_api", "key-7").put("share_app_url", "https://example.com/s");
        SplashActivity a = start(c);
        await(() -> Utils.response != null);
        // The stored response must equal the JSON exactly as written, key order included.
        assertEquals(c.toString(), Utils.response);
        assertEquals("AppNext", Utils.ad_type_full);
        assertEquals(3, Utils.first_view);
        assertTrue(Utils.is_black);
        assertEquals("key-7", Utils.player_api);
        assertEquals("https://example.com/s", Utils.share_app_url);
        assertNull(ShadowDialog.getLatestDialog());
        // After 1900 ms nothing has started, but 200 ms later MainActivity has, so the launch
        // falls between 1900 and 2100 ms of looper time.
        idleFor(1900);
        assertNull(shadowOf(a).getNextStartedActivity());
        idleFor(200);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    // A code other than "1" shows the server's msg and stays on the splash
    @Test
    public void codeNotOneShowsServerMessage() throws Exception {
        SplashActivity a = start(config().put("code", "0").put("msg", "App blocked"));
        await(() -> snack(a) != null);
        assertEquals("App blocked", snack(a));
        // 3000 ms runs well past the launch delay, which proves the splash never moves on.
        idleFor(3000);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // Bad JSON, an HTTP error and no server each show the server-error message, no MainActivity
    @Test
    public void badJsonHttpErrorAndNoServerShowServerError() throws Exception {
        int closed;
        // Opening and closing a socket on port 0 gives a port with no listener, so connecting to
        // it fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Three cases share the same broken body: the working server returns bad JSON, "missing/"
        // takes the HTTP error path, and the closed port gives no server at all.
        for (String link : new String[]{Utils.link, Utils.link + "missing/", "http://localhost:" + closed + "/"}) {
            Utils.link = link;
            Utils.response = null;
            // A raw String is passed here, so the truncated JSON reaches the file unchanged
            // through toString().
            SplashActivity a = start("{\"code\":\"1\",");
            await(() -> snack(a) != null);
            // The link is the assertion message, so a failure names its case.
            assertEquals(link, SERVER_ERROR, snack(a));
            idleFor(3000);
            assertNull(link, shadowOf(a).getNextStartedActivity());
        }
    }

    // No network shows the no-internet snackbar with RETRY; RETRY re-checks (offline again, then online loads)
    @Test
    public void noNetworkShowsRetryWhichRechecks() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network reads as offline to the activity's check.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity a = start(config());
        idle();
        TextView first = a.findViewById(R.id.snackbar_text);
        assertEquals("No internet connection!", first.getText().toString());
        TextView retry = a.findViewById(R.id.snackbar_action);
        assertEquals("RETRY", retry.getText().toString());
        retry.performClick();
        idleFor(1000);
        TextView second = a.findViewById(R.id.snackbar_text);
        // A different view instance shows that RETRY ran the check again and made a new snackbar.
        assertNotSame(first, second);
        assertEquals("No internet connection!", second.getText().toString());
        shadowOf(cm).setActiveNetworkInfo(online);
        ((View) a.findViewById(R.id.snackbar_action)).performClick();
        await(() -> Utils.response != null);
        idleFor(2000);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // A newer app_version shows the update dialog instead of MainActivity; OK opens the store, else share_app_url
    @Test
    public void updateDialogOkOpensStoreOrShareUrl() throws Exception {
        String store = "https://play.google.com/store/apps/details?id=com.fensabex.live.marathilivenews";
        // Each row holds share_app_url, direct_update, the expected ACTION_VIEW data and the
        // expected start of the description. An empty URL with "no" opens the store link with
        // "Please Update". A URL with "yes" opens that URL with "Please Install".
        String[][] cases = {{"", "no", store, "Please Update"}, {"https://example.com/new-app", "yes", "https://example.com/new-app", "Please Install"}};
        for (String[] k : cases) {
            Utils.response = null;
            // The test expects app_version "2" to count as newer than the installed version.
            SplashActivity a = start(config().put("app_version", "2").put("share_app_url", k[0]).put("direct_update", k[1]));
            await(() -> Utils.response != null);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertTrue(((TextView) d.findViewById(R.id.txt_desc)).getText().toString().startsWith(k[3]));
            assertEquals(View.GONE, d.findViewById(R.id.txt_go_now).getVisibility());
            // Waiting past the launch delay shows that the dialog holds back MainActivity.
            idleFor(3000);
            assertNull(shadowOf(a).getNextStartedActivity());
            d.findViewById(R.id.txt_ok).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(k[2], i.getDataString());
            // The click must start exactly one intent.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    // Direct update asks for storage permission, then downloads the .apk and opens the installer exactly once
    @Test
    public void directUpdateDownloadsApkAndOpensInstallerOnce() throws Exception {
        String url = Utils.link + "update/app.apk";
        SplashActivity a = start(config().put("app_version", "2").put("direct_update", "yes").put("share_app_url", url).put("btn_name", "Get it"));
        await(() -> Utils.response != null);
        Dialog d = ShadowDialog.getLatestDialog();
        TextView go = d.findViewById(R.id.txt_go_now);
        assertEquals(View.VISIBLE, go.getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.txt_ok).getVisibility());
        assertEquals("Get it", go.getText().toString());
        go.performClick();
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        // The test passes this same code 200 back into onRequestPermissionsResult below.
        assertEquals(200, req.requestCode);
        assertArrayEquals(perms, req.requestedPermissions);
        File apk = new File(a.getExternalFilesDir(null), "my_apk.apk");
        // The file is absent before the permission result, so the download starts only after
        // permission is granted.
        assertFalse(apk.exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // Calling the callback by hand after granting in the shadow imitates the user accepting; 0
        // is PERMISSION_GRANTED.
        a.onRequestPermissionsResult(200, perms, new int[]{0, 0});
        await(() -> "File Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        // The whole body must match byte for byte, so a short or partial download fails.
        assertEquals("stand-in update package\n".repeat(170), new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        int installs = 0;
        // Every started intent is drained, because other activities may start too; only those with
        // the APK type count, and there must be exactly one.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (APK.equals(i.getType())) {
                installs++;
                assertEquals(Intent.ACTION_VIEW, i.getAction());
                assertEquals("com.fensabex.live.marathilivenews.provider", i.getData().getAuthority());
                // Without this flag the installer could not read the content URI.
                assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            }
        }
        assertEquals(1, installs);
    }

    // A failed download shows the error, not "File Downloaded", and opens no installer
    @Test
    public void directUpdateDownloadErrorIsReported() throws Exception {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        SplashActivity a = start(config().put("app_version", "2").put("direct_update", "yes").put("share_app_url", "http://localhost:" + closed + "/app.apk"));
        await(() -> Utils.response != null);
        // Permissions are granted before the click, so the download starts without a permission
        // round trip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_go_now).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error: "));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static JSONObject config() throws Exception {
        // The path is relative to the working directory. Each call parses a new object, so tests
        // can change it freely.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/config.json")), StandardCharsets.UTF_8));
    }

    /**
     * The config is written before setup() runs onCreate, so the fetch started then reads the new
     * content. The parameter is an Object so that invalid JSON can be passed as a String.
     */
    private SplashActivity start(Object config) throws Exception {
        Files.write(data.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static String snack(Activity a) {
        TextView t = a.findViewById(R.id.snackbar_text);
        // Gives null while no snackbar is in the view tree, which await() uses as "not yet".
        return t == null ? null : t.getText().toString();
    }

    private static void idle() {
        // Runs the tasks due now without moving the clock, so delayed posts stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Moves the looper clock forward by ms and runs every task that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 tries of 20 ms, about 10 s in all. Each turn idles the main looper so
        // callbacks posted by background threads can run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Fails the test when the condition never held within the limit.
        assertTrue(done.getAsBoolean());
    }
}
