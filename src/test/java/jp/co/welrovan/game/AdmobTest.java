/*
 * Robolectric tests of MainActivity's static AdMob entry points, read through reflection on its
 * static fields. setUp nulls those fields, the reward helper's is_ready flag and MobileAds'
 * rewardedVideoAd, because statics outlive each test. It then builds the activity and clears the
 * calls recorded by ShadowMainActivity. Loads complete only when the main looper idles. The tests
 * count log lines by tag to detect callbacks and SDK calls, and read ShadowMainActivity.calls to
 * see what reached the game.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import jp.co.welrovan.ad.AdmobRewardVideoHelper;
import jp.co.welrovan.ad.BaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class AdmobTest {
    private static final String REWARD_TAG = "AdmobRewardVideoHelper:";
    private ActivityController<MainActivity> controller;

    /**
     * Looks up a declared field and makes it accessible, so private statics can be read and reset.
     */
    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object get(String name) throws Exception {
        // Passes null as the target because the fields read here are static.
        return field(MainActivity.class, name).get(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the logged messages under the tag whose text contains the given substring.
     */
    private static long logs(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    @Before
    public void setUp() throws Exception {
        for (String f : new String[]{"mAdmobHeaderView", "mAdmobFooterView", "mAdmobHeaderUnitId", "mAdmobFooterUnitId",
                "mAdmobInterstitialHelper", "admobNativeHelper", "admobNativeRectUnitId", "admobRewardVideoUnitId"}) {
            field(MainActivity.class, f).set(null, null);
        }
        field(AdmobRewardVideoHelper.class, "is_ready").set(null, false);
        field(MobileAds.class, "rewardedVideoAd").set(null, null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ShadowMainActivity.calls.clear();
    }

    /**
     * Checks that a banner's root holds exactly that AdView, visible and with one child. Hide must
     * make it INVISIBLE. Showing again must reuse the same AdView without adding a second child to
     * the root.
     */
    private static void checkBanner(String view, String root, Runnable show, Runnable hide) throws Exception {
        show.run();
        idle();
        AdView ad = (AdView) get(view);
        ViewGroup parent = (ViewGroup) get(root);
        assertEquals(1, parent.getChildCount());
        assertSame(ad, parent.getChildAt(0));
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());
        hide.run();
        assertEquals(View.INVISIBLE, ad.getVisibility());
        show.run();
        idle();
        assertSame(ad, get(view));
        assertEquals(1, parent.getChildCount());
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void headerAndFooterBanners() throws Exception {
        checkBanner("mAdmobHeaderView", "mAdmobHeaderViewRoot",
                () -> MainActivity.showAdmobHeader("head"), MainActivity::hideAdmobHeader);
        checkBanner("mAdmobFooterView", "mAdmobFooterViewRoot",
                () -> MainActivity.showAdmobFooter("foot"), MainActivity::hideAdmobFooter);
    }

    @Test
    public void interstitial() {
        String tag = "AdmobInterstitialHelper:";
        // Not ready before init, and still not ready right after init until the looper runs the
        // load. Init must also initialize the AppLovin SDK exactly once.
        assertFalse(MainActivity.isReadyAdmobInterstatial());
        MainActivity.initAdmobInterstatial("inter");
        assertEquals(1, logs("AppLovin", "initializeSdk"));
        assertFalse(MainActivity.isReadyAdmobInterstatial());
        idle();
        assertTrue(MainActivity.isReadyAdmobInterstatial());
        // Showing consumes the ad. Its close starts the next load, so after idle the ad is ready
        // again and two onAdLoaded lines exist.
        MainActivity.showAdmobInterstatial();
        assertFalse(MainActivity.isReadyAdmobInterstatial());
        idle();
        assertTrue(MainActivity.isReadyAdmobInterstatial());
        assertEquals(2, logs(tag, "onAdLoaded"));
        // A forced reload adds a third load and leaves the ad ready.
        MainActivity.forceReloadAdmobInterstatial();
        idle();
        assertEquals(3, logs(tag, "onAdLoaded"));
        assertTrue(MainActivity.isReadyAdmobInterstatial());
    }

    @Test
    public void nativeRectangle() throws Exception {
        // The native rect AdView loads into mAdmobRectViewRoot but stays INVISIBLE until
        // showAdmobNativeAd is called.
        MainActivity.initAdmobNativeAd("rect");
        idle();
        ViewGroup root = (ViewGroup) get("mAdmobRectViewRoot");
        AdView ad = (AdView) root.getChildAt(0);
        assertEquals(1, ad.getChildCount());
        assertEquals(View.INVISIBLE, ad.getVisibility());
        MainActivity.showAdmobNativeAd();
        assertEquals(View.VISIBLE, ad.getVisibility());
        MainActivity.hideAdmobNativeAd();
        assertEquals(View.INVISIBLE, ad.getVisibility());
        // Activity pause and resume must each reach the AdView exactly once.
        controller.pause();
        assertEquals(1, logs("Ads", "AdView pause"));
        controller.resume();
        assertEquals(1, logs("Ads", "AdView resume"));
    }

    private static void initReward(String unitId) {
        // Direct init of the AdMob movie type. rewardedVideoNotReady shows the 1000 is the retry
        // delay in milliseconds after a failed load.
        MainActivity.initMovieAd(BaseHelper.AD_MOVIE_INIT_DIRECT, BaseHelper.AD_MOVIE_TYPE_Admob, unitId, 1000);
    }

    @Test
    public void rewardedVideo() {
        // -1 before any init, then NOW_LOADING until the looper completes the load.
        assertEquals(-1, MainActivity.getAdmobRewardVideoState());
        initReward("reward");
        assertEquals(BaseHelper.MOVIE_STATE_NOW_LOADING, MainActivity.getAdmobRewardVideoState());
        assertFalse(MainActivity.isReadyAdmobRewardVideo());
        idle();
        assertEquals(BaseHelper.MOVIE_STATE_OK, MainActivity.getAdmobRewardVideoState());
        assertTrue(MainActivity.isReadyAdmobRewardVideo());
        // One show reports to the game twice, first true and then false, both with request code 5.
        // The video is ready again afterwards.
        MainActivity.showAdmobRewardVideo(5);
        idle();
        assertEquals(Arrays.asList("onAdmobRewardVideoFinished[true, 5]", "onAdmobRewardVideoFinished[false, 5]"),
                ShadowMainActivity.calls);
        assertTrue(MainActivity.isReadyAdmobRewardVideo());
    }

    @Test
    public void rewardedVideoNotReady() {
        assertFalse(MainActivity.isReadyAdmobRewardVideo());
        // Showing while not ready reports false with the caller's code immediately, without any
        // idle.
        MainActivity.showAdmobRewardVideo(7);
        assertEquals(Arrays.asList("onAdmobRewardVideoFinished[false, 7]"), ShadowMainActivity.calls);
        // This init's load fails and is logged under the reward helper's tag.
        initReward("");
        idle();
        assertEquals(1, logs(REWARD_TAG, "FailedToLoad"));
        assertFalse(MainActivity.isReadyAdmobRewardVideo());
        assertEquals(BaseHelper.MOVIE_STATE_NOW_LOADING, MainActivity.getAdmobRewardVideoState());
        // The retry fires exactly 1000 ms after the failure: still one failure at 999 ms, and a
        // second one at 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(1, logs(REWARD_TAG, "FailedToLoad"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, logs(REWARD_TAG, "FailedToLoad"));
        MainActivity.showAdmobRewardVideo(8);
        assertEquals(Arrays.asList("onAdmobRewardVideoFinished[false, 7]", "onAdmobRewardVideoFinished[false, 8]"),
                ShadowMainActivity.calls);
    }
}
