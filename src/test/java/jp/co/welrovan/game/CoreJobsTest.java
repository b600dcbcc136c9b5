/*
 * Tests MainActivity's static entry points under Robolectric, with ShadowMainActivity recording
 * the game callbacks as strings such as "cocosEnd[]" in a shared calls list. Each test builds a
 * set-up activity through ctl(), which clears that list so only the calls the test itself causes
 * are compared. The helpers idle the main looper before reading dialogs, started intents or logs,
 * so anything posted there has run first. The tests cover the content layers and ad lifecycle
 * forwarding, the exit and language dialogs, mail and URL intents, still-image saving, device
 * queries, storage permission and DebugUtil.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jp.co.welrovan.ad.BaseHelper;
import jp.co.welrovan.otome.games.princeofbeautyforeign.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class CoreJobsTest {
    /**
     * The static list is shared by every test and every activity in the run, so it must be cleared
     * before it is compared.
     */
    private final List<String> calls = ShadowMainActivity.calls;

    /**
     * The main looper is paused under Robolectric, so posted tasks run only when it is idled.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() drives create, start and resume, and those steps already record calls. The list is
     * cleared afterwards so assertions see only what the test triggers.
     */
    private ActivityController<MainActivity> ctl() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        calls.clear();
        return c;
    }

    /**
     * Returns only the message text for one tag, in logged order, so whole sequences can be
     * compared with a List.
     */
    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) out.add(i.msg);
        return out;
    }

    /**
     * Returns null if no alert dialog has been shown since the shadows were reset.
     */
    private static AlertDialog dialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Pops the oldest started intent, so each call consumes one launch. It returns null when none
     * is left.
     */
    private static Intent next(Activity a) {
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void createBuildsLayersAndLifecycleReachesHelpers() {
        ActivityController<MainActivity> c = ctl();
        MainActivity a = c.get();
        // After setup, the content frame holds exactly nine children. Adding or removing a layer
        // changes this count.
        assertEquals(9, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
        for (int id : new int[] {R.id.adg_rect, R.id.adg_inter_one, R.id.adg_inter_two, R.id.adg_header, R.id.adg_footer,
                R.id.adg_inter_one_close, R.id.adg_inter_two_close}) assertNotNull(a.findViewById(id));
        // Sets up a rewarded movie ad first, so the lifecycle calls below have an instance to
        // forward to.
        MainActivity.initMovieAd(BaseHelper.AD_MOVIE_INIT_DIRECT, BaseHelper.AD_MOVIE_TYPE_Admob, "reward-unit", 0);
        idle();
        // Clears the logs so that only the lifecycle lines below are compared.
        ShadowLog.clear();
        // This sequence yields three "Ads" lines: pause, resume, pause. Stop and restart add none.
        c.pause().stop().restart().resume().pause();
        idle();
        // The ad stays loaded through pause and stop. Only destroy unloads it.
        assertTrue(MobileAds.getRewardedVideoAdInstance(a).isLoaded());
        c.stop().destroy();
        assertFalse(MobileAds.getRewardedVideoAdInstance(a).isLoaded());
        // The comparison covers the destroy step too, so destroy must not add an "Ads" line.
        assertEquals(List.of("RewardedVideoAd pause", "RewardedVideoAd resume", "RewardedVideoAd pause"), logs("Ads"));
    }

    @Test
    public void showAidExitYesEndsNoDoesNothing() {
        ctl();
        MainActivity.showAidExit();
        AlertDialog d = dialog();
        assertEquals("End of application", shadowOf(d).getTitle().toString());
        // The negative button must record no callback at all.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(calls.isEmpty());
        MainActivity.showAidExit();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("cocosEnd[]"), calls);
    }

    @Test
    public void selectLangListTitleAndItems() {
        MainActivity a = ctl().get();
        // Argument i picks the title. Clicking item i must report language codes 0, 3 and 4 for
        // items 0, 1 and 2.
        int[] titles = {R.string.lang_select_list_title_1, R.string.lang_select_list_title_4, R.string.lang_select_list_title_5};
        for (int i = 0; i < 3; i++) {
            MainActivity.showSelectLangListView(i);
            ShadowAlertDialog d = shadowOf(dialog());
            assertEquals(a.getString(titles[i]), d.getTitle().toString());
            assertEquals(a.getString(R.string.lang_select_4), d.getItems()[1].toString());
            // The dialog cannot be cancelled, so the player must pick an item.
            assertFalse(d.isCancelable());
            d.clickOnItem(i);
        }
        assertEquals(List.of("onSelectedLanguage[0]", "onSelectedLanguage[3]", "onSelectedLanguage[4]"), calls);
    }

    /**
     * Shared check for both mail paths: SENDTO with a mailto URI, plus subject and text extras.
     */
    private static void assertMail(Intent i) {
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals(Uri.parse("mailto:a@b.c"), i.getData());
        assertEquals("subj", i.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("body", i.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sendMailAndReviewMailResult() {
        MainActivity a = ctl().get();
        MainActivity.sendMail("a@b.c", "subj", "body");
        assertMail(next(a));
        MainActivity.sendMailForReview("a@b.c", "subj", "body");
        // The review variant starts the mail activity for a result, not with a plain start.
        var r = shadowOf(a).getNextStartedActivityForResult();
        assertMail(r.intent);
        assertTrue(calls.isEmpty());
        // Even a cancelled result reports onSendMailResult with true.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("onSendMailResult[true]"), calls);
    }

    @Test
    public void goUrlAndLaunchUrlView() {
        MainActivity a = ctl().get();
        MainActivity.goURL("https://example.com/a", 0);
        assertView(next(a), "https://example.com/a");
        MainActivity.launchUrl("https://example.com/b");
        assertView(next(a), "https://example.com/b");
    }

    private static void assertView(Intent i, String url) {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.parse(url), i.getData());
    }

    @Test
    public void saveStillWritesBytes() throws Exception {
        MainActivity a = ctl().get();
        File f = new File(a.getCacheDir(), "still.png");
        byte[] data = {1, 2, 3, 4};
        // The file is read only after idling, because the bytes are checked on disk once queued
        // work has run.
        MainActivity.saveStill(data, f.getPath());
        idle();
        assertArrayEquals(data, Files.readAllBytes(f.toPath()));
    }

    @Test
    public void deviceInfo() {
        ctl();
        // isTablet reads the current configuration on each call, so changing qualifiers flips the
        // result without rebuilding the activity.
        assertFalse(MainActivity.isTablet());
        RuntimeEnvironment.setQualifiers("sw600dp");
        assertTrue(MainActivity.isTablet());
        // The version code comes from the manifest used in the test build.
        assertEquals(1, MainActivity.getVersionCode());
        ShadowBuild.setManufacturer("Acme");
        assertEquals("Acme", MainActivity.getDeviceManufacturer());
    }

    @Test
    public void storagePermission() {
        // With no context set, the check reports false. Building the activity supplies a context,
        // and from then on the result follows the application's granted permissions.
        PermissionActivity.setContext(null);
        assertFalse(PermissionActivity.getStoragePermission());
        MainActivity a = ctl().get();
        String p = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        var app = shadowOf(RuntimeEnvironment.getApplication());
        assertFalse(PermissionActivity.getStoragePermission());
        app.grantPermissions(p);
        assertTrue(PermissionActivity.getStoragePermission());
        app.denyPermissions(p);
        assertFalse(PermissionActivity.getStoragePermission());
        // The request goes through the activity with REQUEST_WRITE_PERMISSION and asks only for
        // WRITE_EXTERNAL_STORAGE.
        PermissionActivity.showStoragePermissionDiarog();
        var r = shadowOf(a).getLastRequestedPermission();
        assertEquals(PermissionActivity.REQUEST_WRITE_PERMISSION, r.requestCode);
        assertArrayEquals(new String[] {p}, r.requestedPermissions);
    }

    private static int taps() throws Exception { // DebugUtil's tap counter
        var f = DebugUtil.class.getDeclaredField("count");
        f.setAccessible(true);
        return f.getInt(null);
    }

    @Test
    public void debugUtil() throws Exception {
        ctl();
        DebugUtil.printMemory();
        // printMemory writes exactly six lines under the "memory::" tag.
        assertEquals(6, logs("memory::").size());
        int before = taps();
        // The counter rises while the touch event runs. After stop plus a short wait it must hold
        // still. The test depends on real sleeps, so its timing margins matter.
        DebugUtil.startTouchEvent();
        Thread.sleep(200);
        DebugUtil.stopTouchEvent();
        Thread.sleep(100);
        idle();
        int after = taps();
        assertTrue(after > before);
        Thread.sleep(150);
        idle();
        assertEquals(after, taps());
    }
}
