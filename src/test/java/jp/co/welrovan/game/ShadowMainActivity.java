/*
 * Lets MainActivity's native methods run under Robolectric without the game library. Every
 * shadowed call, static or instance, is turned into one string and appended to a shared static
 * list. Tests read that list to check which callbacks the Java side made and with which arguments,
 * and the @Resetter method empties it between tests.
 */
package jp.co.welrovan.game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the C++ game's side of MainActivity's native methods: each call is recorded as
 * "name[arg, ...]".
 */
@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {
    /**
     * Static, so calls from any MainActivity instance and from the static methods all land in one
     * list, kept in call order and with duplicates.
     */
    public static final List<String> calls = new ArrayList<>();

    @Resetter
    public static void reset() {
        calls.clear();
    }

    private static void record(String name, Object... args) {
        // deepToString prints array arguments by content. So record("onSelectedLanguage", 2) gives
        // "onSelectedLanguage[2]", a call with no arguments gives "onInitializedSDK[]", and four
        // String arrays give "name[[a, b], [c, d], ...]"; a null Boolean prints as null.
        calls.add(name + Arrays.deepToString(args));
    }

    @Implementation protected static void onAdmobRewardVideoFinished(boolean isShown, int req) { record("onAdmobRewardVideoFinished", isShown, req); }
    @Implementation protected static void onSendMailResult(boolean isOk) { record("onSendMailResult", isOk); }
    /**
     * The four arrays become four elements of the varargs array, so their contents appear nested,
     * one bracketed group per array.
     */
    @Implementation protected static void onSuccessGetProductId(String[] ids, String[] titles, String[] descs, String[] prices) { record("onSuccessGetProductId", ids, titles, descs, prices); }
    @Implementation protected static void onSuccessGetSideStoryProductId(String[] ids, String[] titles, String[] descs, String[] prices) { record("onSuccessGetSideStoryProductId", ids, titles, descs, prices); }
    @Implementation protected static void onSuccessGetBonusStoryProductId(String[] ids, String[] titles, String[] descs, String[] prices) { record("onSuccessGetBonusStoryProductId", ids, titles, descs, prices); }
    @Implementation protected static void onPurchase(String id) { record("onPurchase", id); }
    @Implementation protected static void onSideStoryPurchase(String id) { record("onSideStoryPurchase", id); }
    @Implementation protected static void onBonusStoryPurchase(String id) { record("onBonusStoryPurchase", id); }
    @Implementation protected static void onFinishedPurchase(Boolean ok, String sku) { record("onFinishedPurchase", ok, sku); }
    @Implementation protected static void onFinishedSideStoryPurchase(Boolean ok, String sku) { record("onFinishedSideStoryPurchase", ok, sku); }
    @Implementation protected static void onFinishedBonusStoryPurchase(Boolean ok, String sku) { record("onFinishedBonusStoryPurchase", ok, sku); }
    @Implementation protected static void onSelectedLanguage(int lang) { record("onSelectedLanguage", lang); }
    @Implementation protected static void setTimezoneOffset(int min) { record("setTimezoneOffset", min); }
    @Implementation protected static void enableBGMSound(boolean enable) { record("enableBGMSound", enable); }
    @Implementation protected static void onCBAdFinished(boolean isShown, int req) { record("onCBAdFinished", isShown, req); }
    @Implementation protected static void onCBCloseEndCard() { record("onCBCloseEndCard"); }
    @Implementation protected static void onInitializedSDK() { record("onInitializedSDK"); }
    /**
     * Instance native methods are shadowed by instance methods, but the recorded string does not
     * say which activity made the call.
     */
    @Implementation protected void keyBackEvent() { record("keyBackEvent"); }
    @Implementation protected void openingMovieEnd() { record("openingMovieEnd"); }
    @Implementation protected void addTicket(int id) { record("addTicket", id); }
    @Implementation protected void cocosEnd() { record("cocosEnd"); }
    @Implementation protected void showAfterBanner(boolean show) { record("showAfterBanner", show); }
}
