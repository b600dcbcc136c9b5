/*
 * Robolectric tests of MainActivity's static AdGeneration entry points, observed through views.
 * Tags 1 to 5 map in order onto the rect, two inter, header and footer boxes in IDS, and each box
 * has a child tagged adg_container that holds the ADG. The tests idle the main looper after calls
 * so that posted work runs. assertShown checks a visible box and the ad's pixel size; assertHidden
 * checks a gone box with an empty container.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.socdm.d.adgeneration.ADG;
import java.time.Duration;
import jp.co.welrovan.otome.games.princeofbeautyforeign.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class AdGenerationTest {
    /**
     * Indexed by tag - 1, so tags are 1-based.
     */
    private static final int[] IDS = {R.id.adg_rect, R.id.adg_inter_one, R.id.adg_inter_two, R.id.adg_header, R.id.adg_footer};
    private ActivityController<MainActivity> ctl;
    private MainActivity act;

    @Before
    public void setUp() {
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        act = ctl.get();
        idle(0);
    }

    private static void idle(int s) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s)); }
    private View box(int tag) { return act.findViewById(IDS[tag - 1]); }
    private ViewGroup slot(int tag) { return box(tag).findViewWithTag("adg_container"); }
    private ADG adg(int tag) { return (ADG) slot(tag).getChildAt(0); }

    /**
     * w and h are in dp. For example, at density 2 a 300x250 ad must measure 600x500 pixels.
     */
    private void assertShown(int tag, int w, int h) {
        float d = act.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams p = adg(tag).getChildAt(0).getLayoutParams();
        assertEquals(View.VISIBLE, box(tag).getVisibility());
        assertEquals(Math.round(w * d) + "x" + Math.round(h * d), p.width + "x" + p.height);
    }

    private void assertHidden(int tag) {
        assertEquals(View.GONE, box(tag).getVisibility());
        assertEquals(0, slot(tag).getChildCount());
    }

    @Test
    public void initAndShowAdgRect() {
        // Init alone shows nothing: every box stays gone and every container stays empty.
        for (int tag = 1; tag <= 5; tag++) MainActivity.initAdgRect("loc" + tag, tag);
        idle(0);
        for (int tag = 1; tag <= 5; tag++) assertHidden(tag);
        MainActivity.showAdgRect(true, "loc1", 1);
        idle(0);
        assertShown(1, 300, 250);
        ADG adg = adg(1);
        View ad = adg.getChildAt(0);
        MainActivity.showAdgRect(false, "loc1", 1);
        // After a hide, 31 seconds pass without the ad view being replaced. The next show then
        // puts in a new one.
        idle(31);
        assertHidden(1);
        assertSame(ad, adg.getChildAt(0));
        MainActivity.showAdgRect(true, "loc1", 1);
        idle(0);
        assertNotSame(ad, adg.getChildAt(0));
        // Re-initing loc1 keeps its ADG, and showing a location that was never inited leaves tag 2
        // hidden.
        MainActivity.initAdgRect("loc1", 1);
        MainActivity.showAdgRect(true, "loc1", 1);
        MainActivity.showAdgRect(true, "never", 2);
        idle(0);
        assertSame(adg, adg(1));
        assertHidden(2);
    }

    @Test
    public void headerFooterAndInterstitialsShowAndHide() {
        // Header and footer must show as 320x50 and both interstitial boxes as 300x250. Tag 3 is
        // filled by the interstitial init and show calls, with no initAdgRect for it.
        String one = act.getString(R.string.adg_inter_one_adid);
        MainActivity.initAdgRect(act.getString(R.string.adg_banner_header_adid), 4);
        MainActivity.initAdgRect(act.getString(R.string.adg_banner_footer_adid), 5);
        MainActivity.initAdgRect(one, 2);
        MainActivity.initAdgenerationInterstatial();
        MainActivity.showAdgenerationHeader();
        MainActivity.showAdgenerationFooter();
        MainActivity.showAdgRect(true, one, 2);
        MainActivity.showAdgenerationInterstatial();
        idle(0);
        assertShown(4, 320, 50);
        assertShown(5, 320, 50);
        assertShown(2, 300, 250);
        assertShown(3, 300, 250);
        View ad = adg(4).getChildAt(0);
        MainActivity.hideAdgenerationHeader();
        MainActivity.hideAdgenerationFooter();
        // The close buttons hide the two interstitial boxes.
        act.findViewById(R.id.adg_inter_one_close).performClick();
        act.findViewById(R.id.adg_inter_two_close).performClick();
        idle(0);
        for (int tag = 2; tag <= 5; tag++) assertHidden(tag);
        MainActivity.showAdgenerationHeader();
        idle(0);
        // Showing the header again reuses the ad view it had before the hide.
        assertSame(ad, adg(4).getChildAt(0));
    }

    @Test
    public void lifecycleReachesPauseResumeAndClean() {
        MainActivity.initAdgRect("loc", 1);
        MainActivity.showAdgRect(true, "loc", 1);
        idle(0);
        ADG adg = adg(1);
        View ad = adg.getChildAt(0);
        // While paused, 31 seconds pass without the ad being replaced. After resume it is
        // replaced.
        ctl.pause();
        idle(31);
        assertSame(ad, adg.getChildAt(0));
        ctl.resume();
        idle(0);
        assertNotSame(ad, adg.getChildAt(0));
        // After destroy, a hide no longer reaches the view, and box 1 stays visible.
        ctl.pause().stop().destroy();
        MainActivity.showAdgRect(false, "loc", 1);
        idle(0);
        assertEquals(View.VISIBLE, box(1).getVisibility());
    }
}
