/*
 * Robolectric tests of AdGenerationHelper on a MainActivity built with ShadowMainActivity. shown()
 * inits a rectangle or header ad for location "loc", shows it, and returns the ADG held in the
 * box's adg_container child. The tests then call the helper's Rect and Banner listeners directly
 * and inspect the resulting views. FakeAd overrides NativeAd to return fixed texts and cover size
 * and to record the views the helper registers for interaction.
 */
package jp.co.welrovan.ad;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts.ADGErrorCode;
import com.socdm.d.adgeneration.ADGListener;
import java.util.List;
import jp.co.welrovan.game.MainActivity;
import jp.co.welrovan.game.ShadowMainActivity;
import jp.co.welrovan.otome.games.princeofbeautyforeign.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class AdGenerationHelperTest {
    private final MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final AdGenerationHelper helper = new AdGenerationHelper(act);

    static class FakeAd extends NativeAd {
        /**
         * s holds advertiser name, body text and social context, in that order.
         */
        final String[] s;
        final int w, h;
        View view;
        MediaView media;
        FakeAd(Context c, int w, int h, String... s) { super(c, "fake"); this.w = w; this.h = h; this.s = s; }
        @Override public Image getAdCoverImage() { return new Image("cover", w, h); }
        @Override public String getAdvertiserName() { return s[0]; }
        @Override public String getAdBodyText() { return s[1]; }
        @Override public String getAdSocialContext() { return s[2]; }
        @Override public String getAdCallToAction() { return "Install"; }
        /**
         * Both overloads record the view and media view so the tests can check what the helper
         * registered.
         */
        @Override public void registerViewForInteraction(View v, MediaView m) { view = v; media = m; }
        @Override public void registerViewForInteraction(View v, MediaView m, MediaView i, List<View> l) { view = v; media = m; }
    }

    /**
     * rect picks the adg_rect box and initRectangle, otherwise adg_header and initBannerHeader.
     * showRectangle is called in both cases.
     */
    private ADG shown(boolean rect, int tag) {
        RelativeLayout box = act.findViewById(rect ? R.id.adg_rect : R.id.adg_header);
        if (rect) helper.initRectangle("loc", box, tag); else helper.initBannerHeader("loc", box, tag);
        helper.showRectangle(true, "loc", tag);
        return (ADG) ((ViewGroup) box.findViewWithTag("adg_container")).getChildAt(0);
    }

    @Test
    public void locationShownUnderTwoTagsMovesToTheLaterContainer() {
        // Showing "loc" under tag 1 and then tag 2 must return the very same ADG, so one ADG per
        // location moves into the later container.
        ADG adg = shown(true, 1);
        assertSame(adg, shown(false, 2));
    }

    @Test
    public void failedLoadRetriesExceptLimitAndConnection() {
        ADG adg = shown(true, 1);
        // For both listener kinds, EXCEED_LIMIT and NEED_CONNECTION must leave the current ad view
        // in place, while NO_AD must replace it.
        for (ADGListener l : new ADGListener[] {helper.new RectAdListener("loc", 1), helper.new BannerAdListener("loc", 1)}) {
            View ad = adg.getChildAt(0);
            l.onFailedToReceiveAd(ADGErrorCode.EXCEED_LIMIT);
            l.onFailedToReceiveAd(ADGErrorCode.NEED_CONNECTION);
            assertSame(ad, adg.getChildAt(0));
            l.onFailedToReceiveAd(ADGErrorCode.NO_AD);
            assertNotSame(ad, adg.getChildAt(0));
        }
    }

    @Test
    public void bannerNativeAdMediaKeepsCoverAspectUpToThirdOfScreen() {
        ADG adg = shown(false, 4);
        int w = act.getResources().getDisplayMetrics().widthPixels, h = act.getResources().getDisplayMetrics().heightPixels;
        // Each case is {cover width, cover height, expected media height} at full screen width w.
        // A 1000x100 cover gives w/10, keeping its 10:1 shape. A 100x100 cover is expected at h/3,
        // the upper limit.
        for (int[] c : new int[][] {{1000, 100, w / 10}, {100, 100, h / 3}}) {
            FakeAd ad = new FakeAd(act, c[0], c[1], "n", "b", "s");
            helper.new BannerAdListener("loc", 4).onReceiveAd(ad);
            assertSame(adg.getChildAt(0), ad.view);
            assertSame(ad.view.findViewById(R.id.native_ad_media), ad.media);
            assertEquals(w + "x" + c[2], ad.media.getLayoutParams().width + "x" + ad.media.getLayoutParams().height);
        }
    }

    @Test
    public void rectNativeAdCutsNameAndBody() {
        ADG adg = shown(true, 1);
        // Case one: a 16-character name becomes its first 14 characters plus "...", and a
        // 30-character body gets "..." appended. Case two: a 14-character name and a 29-character
        // body pass unchanged, and a null social context shows as empty text.
        String b30 = "123456789012345678901234567890", b29 = b30.substring(1);
        String[][] cases = {{"Advertiser Name!", b30, "social", "Advertiser Nam...", b30 + "...", "social"},
            {"Advertiser Nam", b29, null, "Advertiser Nam", b29, ""}};
        for (String[] c : cases) {
            FakeAd ad = new FakeAd(act, 1200, 628, c);
            helper.new RectAdListener("loc", 1).onReceiveAd(ad);
            View v = adg.getChildAt(0);
            assertEquals(c[3] + "|" + c[4] + "|" + c[5] + "|Install", text(v, R.id.native_title) + "|"
                + text(v, R.id.native_ad_body) + "|" + text(v, R.id.native_social_context) + "|" + text(v, R.id.native_action_btn));
            // The action button must be visible, an AdChoicesView must be added, and the cover
            // image view must be the media view registered with the ad.
            assertEquals(View.VISIBLE, v.findViewById(R.id.native_action_btn).getVisibility());
            assertTrue(((ViewGroup) v.findViewById(R.id.native_ad_choice_container)).getChildAt(0) instanceof AdChoicesView);
            assertSame(v.findViewById(R.id.native_ad_cover_image), ad.media);
        }
    }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
}
