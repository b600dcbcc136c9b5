/*
 * Tests opening-movie playback, the recommendation web view, back-key routing, the local service
 * web views and their link rules, on a 360×640 dp xhdpi screen (720×1280 px). setUp resets
 * RecmWebView's static state, using reflection for its private fields, so no view or loading
 * dialog carries over between tests. It then builds the activity and keeps its controller, so
 * tests can drive pause, resume and destroy. Web views are reached either through their layout id
 * or, for local service views, by searching the window for the loaded asset URL.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.LinearLayout;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.*;
import java.util.*;

import jp.co.welrovan.otome.games.princeofbeautyforeign.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MovieAndWebViewTest {
    private static final int MUSIC = AudioManager.STREAM_MUSIC;
    private ActivityController<MainActivity> ctl;
    private MainActivity act;
    private AudioManager audio;

    @Before
    public void setUp() throws Exception {
        // These statics outlive an activity. Public fields are reset directly, and the private
        // ones by reflection: booleans to false, everything else to null.
        RecmWebView.mRootView = null;
        RecmWebView.is_show = false;
        for (String name : new String[] {"_progress", "is_show_req"}) {
            Field f = RecmWebView.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? false : null);
        }
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        act = ctl.get();
        audio = act.getSystemService(AudioManager.class);
        idle();
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static boolean called(String call) { return ShadowMainActivity.calls.contains(call); }

    private VideoView video() { return act.findViewById(R.id.movie_videoView); }

    @Test
    public void openingMovie() {
        // The volume starts at 10. With a factor of 0.5 it drops to 5 during playback, and it
        // returns to 10 when the movie ends.
        audio.setStreamVolume(MUSIC, 10, 0);
        // Each pair is a language code and its movie: 1, 4 and 5 map to the French, German and
        // English resources.
        for (int[] l : new int[][] {{1, R.raw.opening_movie_fr}, {4, R.raw.opening_movie_de}, {5, R.raw.opening_movie_en}}) {
            // With a first argument of 1, a tap on the movie frame ends the movie and removes the
            // video view.
            MainActivity.playOpeningMovie(1, 0.5f, l[0]);
            idle();
            assertEquals("android.resource://" + act.getPackageName() + "/" + l[1], shadowOf(video()).getVideoPath());
            assertEquals(5, audio.getStreamVolume(MUSIC));
            ShadowMainActivity.calls.clear();
            act.findViewById(R.id.movie_frame).performClick();
            idle();
            assertEquals(List.of("openingMovieEnd[]"), ShadowMainActivity.calls);
            assertNull(video());
            assertEquals(10, audio.getStreamVolume(MUSIC));
        }
        ShadowMainActivity.calls.clear();
        // With a first argument of 0, a tap is ignored and the same view stays. A factor of 0.2
        // turns 10 into 2.
        MainActivity.playOpeningMovie(0, 0.2f, 3);
        idle();
        VideoView v = video();
        assertEquals(2, audio.getStreamVolume(MUSIC));
        // The prepared callback is what starts playback.
        shadowOf(v).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadowOf(v).getCurrentVideoState());
        act.findViewById(R.id.movie_frame).performClick();
        idle();
        assertSame(v, video());
        // The position is saved on pause. Seeking to 0 while paused is overwritten on resume,
        // which seeks back to 1500.
        v.seekTo(1500);
        ctl.pause();
        idle();
        v.seekTo(0);
        ctl.resume();
        idle();
        assertEquals(1500, v.getCurrentPosition());
        assertFalse(called("openingMovieEnd[]"));
        // Reaching the end reports openingMovieEnd, removes the view and restores the volume, as
        // the tap does.
        shadowOf(v).getOnCompletionListener().onCompletion(null);
        idle();
        assertTrue(called("openingMovieEnd[]"));
        assertNull(video());
        assertEquals(10, audio.getStreamVolume(MUSIC));
    }

    /**
     * Opens the recommendation view and returns it by id. The result is null if it was not added.
     */
    private WebView recm(String url) {
        MainActivity.showRecmWebView(url);
        idle();
        return act.findViewById(R.id.view_recm_web_view);
    }

    @Test
    public void recmWebView() {
        WebView w = recm("https://example.com/recm");
        assertEquals("https://example.com/recm", shadowOf(w).getLastLoadedUrl());
        // The user agent must end with the ";StoryApp" suffix.
        assertTrue(w.getSettings().getUserAgentString().endsWith(";StoryApp"));
        // Opening the view marks it shown and turns the BGM off.
        assertTrue(RecmWebView.is_show && called("enableBGMSound[false]"));
        WebViewClient c = shadowOf(w).getWebViewClient();
        // Starting a page shows the loading dialog. Finishing the page or an HTTP error hides it
        // again.
        c.onPageStarted(w, "u", null);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        c.onPageFinished(w, "u");
        assertFalse(d.isShowing());
        c.onPageStarted(w, "u", null);
        idle();
        assertTrue(d.isShowing());
        c.onReceivedHttpError(w, null, null);
        assertFalse(d.isShowing());
        // Closing removes the view, destroys the WebView, clears is_show and turns the BGM back
        // on.
        act.findViewById(R.id.btn_recm_web_view_close).performClick();
        assertFalse(RecmWebView.is_show);
        assertNull(act.findViewById(R.id.view_recm_web_view));
        assertTrue(shadowOf(w).wasDestroyCalled() && called("enableBGMSound[true]"));
        // After the first activity is destroyed, the loading dialog must belong to the new
        // activity, not the old one.
        ctl.pause().stop().destroy();
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        w = recm("https://example.com/again");
        shadowOf(w).getWebViewClient().onPageStarted(w, "u", null);
        idle();
        assertSame(act, ShadowDialog.getLatestDialog().getOwnerActivity());
    }

    @Test
    public void backKey() {
        // The game view is the first child of the content frame's first child.
        View game = ((ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        List<Integer> gameKeys = new ArrayList<>();
        // add always returns true, so the negated result makes the listener record the action
        // without consuming the key.
        game.setOnKeyListener((v, code, e) -> !gameKeys.add(e.getAction()));
        game.setFocusableInTouchMode(true);
        assertTrue(game.requestFocus());
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        WebView w = recm("https://example.com/a");
        shadowOf(w).setCanGoBack(true);
        // While the web view is shown, back-key down is consumed without navigating. Only the up
        // event calls goBack.
        assertTrue(act.dispatchKeyEvent(down));
        idle();
        assertEquals(0, shadowOf(w).getGoBackInvocations());
        assertTrue(act.dispatchKeyEvent(up));
        idle();
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        assertTrue(RecmWebView.is_show);
        shadowOf(w).setCanGoBack(false);
        shadowOf(w).getWebViewClient().onPageFinished(w, "u");
        // Non-short-circuit & makes sure both events are sent. With no history, back closes the
        // web view.
        assertTrue(act.dispatchKeyEvent(down) & act.dispatchKeyEvent(up));
        idle();
        assertFalse(RecmWebView.is_show);
        assertNull(act.findViewById(R.id.view_recm_web_view));
        assertTrue(called("enableBGMSound[true]"));
        // No back-key event reached the game while the web view was open.
        assertEquals(List.of(), gameKeys);
        // Once the view is closed, back-key events go to the game view again.
        act.dispatchKeyEvent(down);
        act.dispatchKeyEvent(up);
        assertEquals(List.of(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP), gameKeys);
    }

    /**
     * Depth-first search of the view tree for the WebView whose last loaded URL matches. It
     * returns null if none matches.
     */
    private static WebView find(View v, String url) {
        if (v instanceof WebView && url.equals(shadowOf((WebView) v).getLastLoadedUrl())) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i), url);
            if (w != null) return w;
        }
        return null;
    }

    /**
     * Local service views load an asset page named by their first argument.
     */
    private WebView local(String f) { return find(act.getWindow().getDecorView(), "file:///android_asset/" + f + ".html"); }

    private static void assertBox(WebView w, int left, int top, int width, int height) {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) w.getLayoutParams();
        assertArrayEquals(new int[] {left, top, width, height}, new int[] {p.leftMargin, p.topMargin, p.width, p.height});
    }

    @Test
    public void localServiceViews() {
        MainActivity.ServiceRequestLocalLeft("left", 10, 20, 160, 50, 1);
        MainActivity.ServiceRequestLocalCenter("center", 10, -50, 160, 50, 2);
        idle();
        // ServiceExist returns 1 for a shown id and 0 otherwise.
        assertEquals(List.of(1, 1, 0), List.of(MainActivity.ServiceExist(1), MainActivity.ServiceExist(2), MainActivity.ServiceExist(3)));
        WebView left = local("left"), center = local("center");
        // 720x1280 px screen: scale 720/320 = 2.25
        assertBox(left, 22, 20, 360, 112);
        assertBox(center, 45, 527, 360, 112);
        // Removing id 1 detaches only the left view. The centre view stays attached.
        MainActivity.ServiceRemove(1);
        idle();
        assertEquals(0, MainActivity.ServiceExist(1));
        assertNull(left.getParent());
        assertNotNull(center.getParent());
    }

    /**
     * Checks both override paths. The proxy request returns the parsed URL for any method call.
     * The override must return true exactly when a browser URL is expected, and then a VIEW intent
     * must carry that URL.
     */
    private void link(WebView w, String url, String browser, boolean viaRequest) {
        WebViewClient c = shadowOf(w).getWebViewClient();
        WebResourceRequest req = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> Uri.parse(url));
        assertEquals(url, browser != null, viaRequest ? c.shouldOverrideUrlLoading(w, req) : c.shouldOverrideUrlLoading(w, url));
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(url, browser, i == null ? null : i.getData().toString());
        assertTrue(i == null || Intent.ACTION_VIEW.equals(i.getAction()));
    }

    private void rules(WebView w, boolean viaRequest, String other) {
        link(w, "native://ex.com/a", "http://ex.com/a", viaRequest);
        link(w, "natives://ex.com/b", "https://ex.com/b", viaRequest);
        link(w, "https://ex.com/c", other, viaRequest);
    }

    @Test
    public void linkRules() {
        MainActivity.ServiceRequestLocalLeft("left", 0, 0, 100, 100, 1);
        MainActivity.ServiceRequestLocalCenter("center", 0, 0, 100, 100, 2);
        WebView recm = recm("https://example.com/recm");
        // The recommendation view applies the same rules through both overloads. It keeps plain
        // https links in the view.
        rules(recm, false, null);
        rules(recm, true, null);
        rules(local("left"), false, null);
        // Only the centre local view sends plain https links to the browser.
        rules(local("center"), false, "https://ex.com/c");
    }
}
