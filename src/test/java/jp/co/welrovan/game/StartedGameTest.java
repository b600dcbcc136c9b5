/*
 * Robolectric tests of MainActivity with its native side shadowed, checking what the app hands to
 * the analytics and attribution SDKs. Each test starts from a fresh Google Analytics singleton and
 * a fresh Adjust instance. Adjust's request handler is swapped for one that queues each outgoing
 * package, and then the activity is built and resumed and the main looper drained. The tests then
 * read the queued packages, the log lines the analytics stubs write under their tags, the calls
 * recorded by the shadow and the files in the app's files directory.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IPackageHandler;
import com.adjust.sdk.IRequestHandler;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jp.co.welrovan.game.MainActivity.TrackerName;
import jp.co.welrovan.otome.games.princeofbeautyforeign.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class StartedGameTest {
    /**
     * Static because the fake handler is installed globally through AdjustFactory. Tests poll it
     * with a timeout, so they wait for a package rather than expect it at once.
     */
    private static final BlockingQueue<ActivityPackage> SENT = new LinkedBlockingQueue<>();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Clearing the stub's singleton makes the next getInstance bind to this test's application
        // context instead of one kept from an earlier test.
        java.lang.reflect.Field ga = GoogleAnalytics.class.getDeclaredField("instance");
        ga.setAccessible(true);
        ga.set(null, null);
        // Dropping any Adjust state left by an earlier test must come before the handler swap and
        // the activity start.
        Adjust.getDefaultInstance().teardown(false);
        SENT.clear();
        // Installed before setup, so every package Adjust sends for this activity goes into SENT
        // and none goes to the network.
        AdjustFactory.setRequestHandler(new IRequestHandler() {
            public void init(IPackageHandler handler) { }
            public void sendPackage(ActivityPackage pkg, int queueSize) { SENT.add(pkg); }
            public void teardown() { }
        });
        // Granted before the activity is built, so code run during setup already sees the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // setup() drives the activity through create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the tasks posted during startup, such as the callbacks the ad stubs post on the
        // main looper.
        idle();
    }

    @After
    public void tearDown() {
        Adjust.getDefaultInstance().teardown(false);
        // Clearing the handler stops later tests from sending into this test's queue.
        AdjustFactory.setRequestHandler(null);
    }

    private static void idle() {
        // Runs every task queued on the main looper so far; tasks posted while it runs are run
        // too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        // Keeps only the messages, in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private void pauseResume() {
        // Cleared first, so the caller sees only what this pause and resume wrote.
        ShadowLog.clear();
        controller.pause().resume();
        idle();
    }

    @Test
    public void onStartedGameStartsSdksThenSessionsFollowLifecycle() throws Exception {
        pauseResume();
        // Before the game reports that it has started, resuming must not touch IGAWorks.
        assertTrue(logs("IGAWorks").toString(), logs("IGAWorks").isEmpty());

        ShadowLog.clear();
        MainActivity.onStartedGame();
        idle();
        assertTrue(ShadowMainActivity.calls.contains("onInitializedSDK[]"));
        ActivityPackage session = SENT.poll(10, TimeUnit.SECONDS);
        assertEquals("/session", session.getPath());
        assertEquals(controller.get().getString(R.string.adjust_token), session.getParameters().get("app_token"));
        assertEquals("sandbox", session.getParameters().get("environment"));
        // A UUID has only hex digits and hyphens, which URLEncoder leaves as they are, so user
        // equals the stored id.
        String user = URLEncoder.encode(FileUtil.createUUID(), "UTF-8");
        List<String> igaw = logs("IGAWorks");
        // containsAll checks presence only; order and extra lines are not checked here.
        assertTrue(igaw.toString(), igaw.containsAll(Arrays.asList("autoSessionTracking", "setUserId " + user,
                "startSession user=" + user, "LiveOps initialize", "LiveOps resume")));

        pauseResume();
        // Once started, one pause and resume must give exactly these three lines, in this order.
        assertEquals(Arrays.asList("endSession user=" + user, "startSession user=" + user, "LiveOps resume"),
                logs("IGAWorks"));
    }

    @Test
    public void gaSendsHitsOnAppTrackerAndTrackersComeOnePerName() {
        MainActivity activity = controller.get();
        String tid = activity.getString(R.string.google_analytics_id);
        ShadowLog.clear();
        MainActivity.sendGASocialTracking("twitter", "share", "target");
        MainActivity.sendGAScreenTracking("title");
        MainActivity.sendGAEventTracking("shop", "cat", "buy", "gem", 5);
        idle();
        // Tracker fields sit in a TreeMap, so keys print sorted. &ate=1 shows advertising-id
        // collection turned on, and the value 5 is sent as "&ev=5".
        assertEquals(Arrays.asList(
                "hit {&ate=1, &sa=share, &sn=twitter, &st=target, &t=social, &tid=" + tid + "}",
                "hit {&ate=1, &cd=title, &t=screenview, &tid=" + tid + "}",
                "hit {&ate=1, &cd=shop, &ea=buy, &ec=cat, &el=gem, &ev=5, &t=event, &tid=" + tid + "}"),
                logs("GAv4"));

        Tracker app = activity.getTracker(TrackerName.APP_TRACKER);
        Tracker global = activity.getTracker(TrackerName.GLOBAL_TRACKER);
        Tracker ecommerce = activity.getTracker(TrackerName.ECOMMERCE_TRACKER);
        // getTracker makes one tracker per name and hands back that same object on later calls.
        assertSame(app, activity.getTracker(TrackerName.APP_TRACKER));
        assertSame(global, activity.getTracker(TrackerName.GLOBAL_TRACKER));
        assertSame(ecommerce, activity.getTracker(TrackerName.ECOMMERCE_TRACKER));
        assertNotSame(global, ecommerce);
        ShadowLog.clear();
        global.send(new HitBuilders.AppViewBuilder().build());
        ecommerce.send(new HitBuilders.AppViewBuilder().build());
        // Each of these trackers carries its own id, not the app tracker's tid.
        assertEquals(Arrays.asList(
                "hit {&ate=1, &t=screenview, &tid=google-analytics-global-tracker-id}",
                "hit {&ate=1, &t=screenview, &tid=google-analytics-ecommerce-tracker-id}"), logs("GAv4"));
    }

    @Test
    public void createUuidKeepsOneIdInAppFiles() throws Exception {
        String id = FileUtil.createUUID();
        // Parsing and printing again gives back the id only if it is already in canonical
        // lowercase 8-4-4-4-12 form.
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals(id, FileUtil.createUUID());
        boolean kept = false;
        for (File f : controller.get().getFilesDir().listFiles()) {
            // The |= lets any one regular file whose full UTF-8 content is the id satisfy the
            // check; directories are skipped.
            kept |= f.isFile() && id.equals(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        assertTrue(kept);
    }
}
