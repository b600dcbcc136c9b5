/*
 * Robolectric tests of MainActivity's Chartboost entry points. start builds the activity,
 * optionally runs initCB, and clears the recorded calls. Caching and showing complete when the
 * main looper idles. ShadowMainActivity.calls records each callback MainActivity forwards to the
 * game, as its name plus its arguments.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class ChartboostTest {
    /**
     * The state codes MainActivity is expected to return: 0 when cached, 1 while loading.
     */
    private static final int OK = 0, LOADING = 1;

    private static MainActivity start(boolean init) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        if (init) activity.initCB();
        ShadowMainActivity.calls.clear();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardMovieCachesAndPlaysThrough() {
        start(true);
        // Before caching, the movie at argument 3 reports loading and not ready. cacheCBMovie then
        // turns it OK.
        assertEquals(LOADING, MainActivity.getCBMovieState(3));
        assertFalse(MainActivity.isReadyCBMovie(3));
        MainActivity.cacheCBMovie();
        idle();
        assertEquals(OK, MainActivity.getCBMovieState(3));
        assertTrue(MainActivity.isReadyCBMovie(3));
        MainActivity.showCBMovie(5);
        idle();
        // A full play gives onCBAdFinished(true, 5) on completion and then onCBCloseEndCard on
        // dismiss. After that the movie is no longer cached.
        assertEquals(List.of("onCBAdFinished[true, 5]", "onCBCloseEndCard[]"), ShadowMainActivity.calls);
        assertFalse(MainActivity.isReadyCBMovie(3));
    }

    @Test
    public void notInitialisedReportsNotShown() {
        start(false);
        // Without initCB the state is -1, and a show still reports not shown with its own code.
        assertEquals(-1, MainActivity.getCBMovieState(3));
        MainActivity.showCBMovie(7);
        idle();
        assertEquals(List.of("onCBAdFinished[false, 7]"), ShadowMainActivity.calls);
    }

    @Test
    public void showBeforeCachingReportsNotShown() {
        start(true);
        // Showing a movie that was never cached yields only onCBAdFinished(false, 8).
        MainActivity.showCBMovie(8);
        idle();
        assertEquals(List.of("onCBAdFinished[false, 8]"), ShadowMainActivity.calls);
    }

    /**
     * Shared check for both interstitials. Caching one makes only that one ready, not the other
     * interstitial and not the movie at argument 0. Showing consumes it back to LOADING and sends
     * no callback to the game.
     */
    private static void interstitial(Runnable cache, IntSupplier state, BooleanSupplier ready, Runnable show,
                                     BooleanSupplier otherReady) {
        start(true);
        assertEquals(LOADING, state.getAsInt());
        assertFalse(ready.getAsBoolean());
        cache.run();
        idle();
        assertEquals(OK, state.getAsInt());
        assertTrue(ready.getAsBoolean());
        assertFalse(otherReady.getAsBoolean());
        assertFalse(MainActivity.isReadyCBMovie(0));
        show.run();
        idle();
        assertFalse(ready.getAsBoolean());
        assertEquals(LOADING, state.getAsInt());
        assertTrue(ShadowMainActivity.calls.isEmpty());
    }

    @Test
    public void startupInterstitial() {
        interstitial(MainActivity::cacheCBInterstitial, MainActivity::getCBInterstitialState,
                MainActivity::isReadyCBInterstitial, MainActivity::showCBInterstitial,
                MainActivity::isReadyCBStoryEndInterstitial);
    }

    @Test
    public void storyEndInterstitial() {
        interstitial(MainActivity::cacheCBStoryEndInterstitial, MainActivity::getCBStoryEndInterstitialMovieState,
                MainActivity::isReadyCBStoryEndInterstitial, MainActivity::showCBStoryEndInterstitial,
                MainActivity::isReadyCBInterstitial);
    }

    @Test
    public void lifecycleReachesSdkAndDebugIdsAreGiven() {
        // initCB runs right after create. The lifecycle from start to destroy must then reach the
        // SDK once per step, in order, as shown by the Chartboost log lines.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        c.get().initCB();
        ShadowLog.clear();
        c.start().postCreate(null).resume().visible().pause().stop().destroy();
        idle();
        assertEquals(List.of("onStart", "onResume", "onPause", "onStop", "onDestroy"),
                ShadowLog.getLogsForTag("Chartboost").stream().map(l -> l.msg).collect(Collectors.toList()));
        // The debug id text must follow getIdStrings' layout and contain the resource values.
        assertEquals("Chartboost:\n  app_id=chartboost-app-id\n  app_signature=chartboost-app-signature\n",
                DebugUtil.getIdInfoString());
    }
}
