/*
 * Exercises classes under com.iab.omid.library.startapp directly from Robolectric activities.
 * session wraps a view from child in a b object with a per-test id and passes it to the static
 * REG, while act gives each activity's decor view a chosen z. run hands an object to the library
 * together with a counting listener and a one-thread executor, then polls until the listener count
 * has risen by exactly one. The anonymous StateStore src mirrors every read and write into stored,
 * so tests can check what was kept. The last two tests call static methods of d.a.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.iab.omid.library.startapp.adsession.b;
import com.iab.omid.library.startapp.walking.a.e;
import com.iab.omid.library.startapp.walking.a.f;

import java.util.*;
import java.util.concurrent.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OmidTest {
    /**
     * Static and shared by every test in the run, so objects passed to it persist between tests.
     */
    private static final com.iab.omid.library.startapp.b.a REG = com.iab.omid.library.startapp.b.a.a();
    /**
     * A fresh random id per test instance keeps ids from different tests apart in the shared REG.
     */
    private final String id = UUID.randomUUID().toString();
    private JSONObject stored;
    /**
     * Counts listener calls across every run in a test; run compares it with its value before the
     * call.
     */
    private int told;

    private final com.iab.omid.library.startapp.walking.a.b.StateStore src = new com.iab.omid.library.startapp.walking.a.b.StateStore() {
        public JSONObject a() { return stored; }
        public void a(JSONObject o) { stored = o; }
    };

    /**
     * Each view is a 10 by 10 child of the activity's content with the requested visibility,
     * letting a test give a session a hidden or shown root.
     */
    private static View child(Activity act, int vis) {
        View v = new View(act);
        v.setVisibility(vis);
        act.addContentView(v, new FrameLayout.LayoutParams(10, 10));
        return v;
    }

    private static Activity act(float z) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The z value set here on the decor view is what the screen walk test expects the roots to
        // be ordered by.
        a.getWindow().getDecorView().setZ(z);
        return a;
    }

    private b session(String suffix, View v, boolean active) {
        b s = new b(id + suffix, v);
        // The active flag chooses REG.b over REG.a; which one is used decides whether the first
        // test expects the view's root to be walked.
        if (active) REG.b(s); else REG.a(s);
        return s;
    }

    private void run(com.iab.omid.library.startapp.walking.a.b task) throws Exception {
        int before = told;
        // The listener is set first and the executor second, so any call the listener receives
        // lands in told.
        task.a(() -> told++);
        ThreadPoolExecutor ex = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        task.a(ex);
        // Polls at most 500 times, with a 20 ms sleep and a main looper idle each round, capping
        // the wait near 10 s before the exactly-once assert decides.
        for (int i = 0; i < 500 && told == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ex.shutdown();
        assertEquals("listener told once", before + 1, told);
    }

    // Active sessions' shown roots, once each, ascending z, with the child processor; own state zero rect
    @Test
    public void screenWalkRootsOnceInZOrder() throws Exception {
        // Decor z values are 5, 1, 3 and 0. off holds one GONE view in active session e and one
        // visible view in inactive session f, so off's root should not be walked.
        Activity hi = act(5), lo = act(1), mid = act(3), off = act(0);
        session("a", child(hi, View.VISIBLE), true);
        session("b", child(hi, View.VISIBLE), true);
        session("c", child(lo, View.VISIBLE), true);
        session("d", child(mid, View.VISIBLE), true);
        session("e", child(off, View.GONE), true);
        session("f", child(off, View.VISIBLE), false);
        List<View> mine = Arrays.asList(hi.getWindow().getDecorView(), lo.getWindow().getDecorView(),
                mid.getWindow().getDecorView(), off.getWindow().getDecorView());
        com.iab.omid.library.startapp.c.a kids = new com.iab.omid.library.startapp.c.b(null);
        com.iab.omid.library.startapp.c.b walk = new com.iab.omid.library.startapp.c.b(kids);
        JSONObject state = new JSONObject();
        List<View> seen = new ArrayList<>();
        walk.a(null, state, (v, p, s) -> {
            assertSame(kids, p);
            assertSame(state, s);
            if (mine.contains(v)) seen.add(v);
        }, true);
        // The expected order lo, mid, hi follows z 1 < 3 < 5; hi appears once despite two
        // sessions, and off is absent.
        assertEquals(Arrays.asList(mine.get(1), mine.get(2), mine.get(0)), seen);
        // Asking for hi's decor view state gives exactly x, y, width and height, each 0.
        JSONObject own = walk.a(hi.getWindow().getDecorView());
        assertEquals(4, own.length());
        for (String k : new String[] {"x", "y", "width", "height"}) assertEquals(0, own.getInt(k));
    }

    // e publishes every time to the named sessions only (via b), with the double; set copied
    @Test
    public void alwaysPublishesToNamedSessions() throws Exception {
        b in = session("in", null, false), out = session("out", null, true);
        // in is the only id in the set when the first e is constructed; out is added afterwards.
        HashSet<String> ids = new HashSet<>(Collections.singleton(in.f()));
        JSONObject payload = new JSONObject().put("k", 1);
        e task = new e(src, ids, payload, 2.5);
        ids.add(out.f());
        run(task);
        run(new e(src, ids, new JSONObject().put("k", 1), 7));
        // in is named in both runs, giving 2; out joins only for the second e, giving 1, so the
        // later add did not reach the first one. The last recorded time is 7, from the second run.
        assertEquals(2, in.e().getCountB());
        assertEquals(payload.toString(), in.e().getLastStateB());
        assertEquals(7, in.e().getLastTimeB(), 0);
        assertEquals(0, in.e().getCountA());
        assertEquals(1, out.e().getCountB());
    }

    // f publishes (via a) and stores only a changed state; listener told even when nothing sent
    @Test
    public void publishesOnlyChangedState() throws Exception {
        b in = session("in", null, false), out = session("out", null, false);
        HashSet<String> ids = new HashSet<>(Collections.singleton(in.f()));
        // stored starts as {"k":1}; the first run brings an equal object, so stored keeps its
        // identity and nothing is counted.
        stored = new JSONObject().put("k", 1);
        JSONObject old = stored;
        run(new f(src, ids, new JSONObject().put("k", 1), 1));
        assertSame(old, stored);
        assertEquals(0, in.e().getCountA());
        JSONObject next = new JSONObject().put("k", 2);
        // {"k":2} differs, so stored becomes next itself and in records one A entry with time 3.5;
        // the third run repeats {"k":2} and the count stays at 1.
        run(new f(src, ids, next, 3.5));
        assertSame(next, stored);
        assertEquals(1, in.e().getCountA());
        assertEquals(next.toString(), in.e().getLastStateA());
        assertEquals(3.5, in.e().getLastTimeA(), 0);
        run(new f(src, ids, new JSONObject().put("k", 2), 4));
        assertEquals(1, in.e().getCountA());
        // B stays 0 here, and out, never in the set, records nothing.
        assertEquals(0, in.e().getCountB());
        assertEquals(0, out.e().getCountA());
    }

    // No root on a clean host; an installed root package (detector's or d.a's own list) is found
    @Test
    public void rootCheckFindsRootPackages() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Clearing detector first makes the first check rely on d.a alone, on a host with none of
        // the packages installed.
        com.iab.omid.library.startapp.d.a.detector = null;
        assertFalse(com.iab.omid.library.startapp.d.a.a(ctx));
        // Each package is installed alone, checked and removed before the next, so each one by
        // itself must make the check return true; the final check confirms that removal restores
        // false.
        for (String pkg : new String[] {"eu.chainfire.supersu", "com.ramdroid.appquarantine"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(ctx.getPackageManager()).installPackage(info);
            assertTrue(pkg, com.iab.omid.library.startapp.d.a.a(ctx));
            shadowOf(ctx.getPackageManager()).removePackage(pkg);
        }
        assertFalse(com.iab.omid.library.startapp.d.a.a(ctx));
    }

    // a(int,int) ratio clamped to [0,1], 0 for non-positive arguments
    @Test
    public void ratioIsClamped() {
        // 3 over 4 gives 0.75, and 8 over 4 would be 2, clamped to 1. A zero in either argument
        // gives 0, as do two negatives such as -3 and -4, whose quotient would otherwise be 0.75.
        assertEquals(0.75f, com.iab.omid.library.startapp.d.a.a(3, 4), 0);
        assertEquals(1f, com.iab.omid.library.startapp.d.a.a(8, 4), 0);
        assertEquals(0f, com.iab.omid.library.startapp.d.a.a(0, 4), 0);
        assertEquals(0f, com.iab.omid.library.startapp.d.a.a(3, 0), 0);
        assertEquals(0f, com.iab.omid.library.startapp.d.a.a(-3, -4), 0);
    }
}
