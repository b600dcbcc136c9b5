/*
 * Tests in-app billing through IabHelper's static store: owned purchases, product details and an
 * availability flag. It covers three product kinds (main, side story and bonus story), each with
 * its own list, purchase and payload-check entry points. checkList and checkBuy run one scenario
 * for every kind, with the kind name inserted into the expected callback names. Payloads are kept
 * in default SharedPreferences under the SKU plus "payload", and each purchase must return the
 * stored value to be accepted. setUp resets the store and then clears the calls that setup
 * recorded.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import jp.co.moregames.InAppBilling.utils.IabHelper;
import jp.co.moregames.InAppBilling.utils.Purchase;
import jp.co.moregames.InAppBilling.utils.SkuDetails;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class PurchaseTest {
    /**
     * The shared product-id prefix. Each kind appends its own suffix.
     */
    private static final String P = "jp.co.welrovan.otome.games.princeofbeautyforeign_";
    private static final String MAIN = P + "001", SIDE = P + "sidestory_1", BONUS = P + "bonusstory_main_1_1_10";
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        IabHelper.STORE_PURCHASES.clear();
        IabHelper.STORE_DETAILS.clear();
        IabHelper.storeAvailable = true;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        ShadowMainActivity.calls.clear();
    }

    @Test
    public void mainListGrantsOwnedAndReportsDetails() throws Exception {
        // When details are missing, the main list reports nothing. The other two kinds report four
        // nulls.
        checkList("", MainActivity::getSkuDetailsList, "[]");
    }

    @Test
    public void sideStoryListGrantsOwnedAndReportsDetails() throws Exception {
        checkList("SideStory", MainActivity::getSideStorySkuDetailsList, "[onSuccessGetSideStoryProductId[null, null, null, null]]");
    }

    @Test
    public void bonusStoryListGrantsOwnedAndReportsDetails() throws Exception {
        checkList("BonusStory", MainActivity::getBonusStorySkuDetailsList, "[onSuccessGetBonusStoryProductId[null, null, null, null]]");
    }

    @Test
    public void mainPurchase() throws Exception {
        // Request codes are 1001, 1002 and 1003 by kind. A null price means no tracking log is
        // expected for that kind.
        checkBuy("", MainActivity::getSkuDetailsList, MainActivity::purchaseProductId, MAIN, 1001, "120.0");
    }

    @Test
    public void sideStoryPurchase() throws Exception {
        checkBuy("SideStory", MainActivity::getSideStorySkuDetailsList, MainActivity::purchaseSideStoryProductId, SIDE, 1002, null);
    }

    @Test
    public void bonusStoryPurchase() throws Exception {
        checkBuy("BonusStory", MainActivity::getBonusStorySkuDetailsList, MainActivity::purchaseBonusStoryProductId, BONUS, 1003, "360.0");
    }

    @Test
    public void payloadIsStoredPerSkuAndCheckedByAllThreeVerifiers() throws Exception {
        // createPayload stores the payload for the SKU. All three verifiers compare a purchase's
        // payload with that stored value.
        String payload = MainActivity.createPayload(SIDE);
        assertEquals(payload, prefs.getString(SIDE + "payload", null));
        Purchase good = purchase(SIDE, payload), bad = purchase(SIDE, payload + "x");
        assertTrue(MainActivity.verifyDeveloperPayload(good) && MainActivity.verifyDeveloperSideStoryPayload(good)
                && MainActivity.verifyDeveloperBonusStoryPayload(good));
        assertFalse(MainActivity.verifyDeveloperPayload(bad) || MainActivity.verifyDeveloperSideStoryPayload(bad)
                || MainActivity.verifyDeveloperBonusStoryPayload(bad));
    }

    @Test
    public void adjustTables() {
        // Each kind has its own event table. A SKU missing from a table gives null, and the main
        // entry carries price 120.
        AdjustPurchaseEvent main = AdjustPurchaseEvent.getPurchaseEvent(MAIN);
        assertEquals("u9ahc3", main.getAdjustToken());
        assertEquals(120.00, main.getPrice(), 0);
        assertEquals("k5e84o", AdjustPurchaseEvent.getBonusStoryPurchaseEvent(BONUS).getAdjustToken());
        assertNull(AdjustPurchaseEvent.getPurchaseEvent(P + "999"));
        assertNull(AdjustPurchaseEvent.getBonusStoryPurchaseEvent(MAIN));
        assertNull(AdjustPurchaseEvent.getSideStoryPurchaseEvent(SIDE));
    }

    private void checkList(String kind, Consumer<String[]> job, String noDetails) throws Exception {
        // a is owned with its own stored payload, so it is accepted. b gets a payload too but is
        // owned with "stale", so it is rejected.
        String a = P + kind + "_a", b = P + kind + "_b";
        details(a, b);
        own(a, MainActivity.createPayload(a));
        MainActivity.createPayload(b);
        own(b, "stale");
        job.accept(new String[]{a, b});
        idle();
        // Finish callbacks come first: true for a, false for b. Then a single callback lists ids,
        // titles, descriptions and prices in request order.
        assertEquals("[onFinished" + kind + "Purchase[true, " + a + "], onFinished" + kind + "Purchase[false, " + b
                + "], onSuccessGet" + kind + "ProductId[[" + a + ", " + b + "], [t" + a + ", t" + b + "], [d" + a
                + ", d" + b + "], [\u00a5" + a + ", \u00a5" + b + "]]]", ShadowMainActivity.calls.toString());
        // Both owned items leave the store, the rejected one included. b's stored payload is left
        // as the empty string.
        assertTrue(IabHelper.STORE_PURCHASES.isEmpty());
        assertEquals("", prefs.getString(b + "payload", null));
        // The loading dialog must be dismissed once the work ends, on each of the three paths.
        assertFalse(dialog().isShowing());

        ShadowMainActivity.calls.clear();
        // With one SKU lacking details, the product callback is replaced by the kind's no-details
        // result.
        IabHelper.STORE_DETAILS.remove(b);
        job.accept(new String[]{a, b});
        idle();
        assertEquals(noDetails, ShadowMainActivity.calls.toString());
        assertFalse(dialog().isShowing());

        ShadowMainActivity.calls.clear();
        // With the store unavailable, no callback is made at all.
        IabHelper.storeAvailable = false;
        job.accept(new String[]{a});
        idle();
        assertTrue(ShadowMainActivity.calls.isEmpty());
        assertFalse(dialog().isShowing());
    }

    /**
     * Lists the SKU first, so its details are known before buying. It then runs three attempts: a
     * matching payload, a forged payload and a cancelled purchase.
     */
    private void checkBuy(String kind, Consumer<String[]> list, Consumer<String> buy, String sku, int rc, String price)
            throws Exception {
        details(sku);
        list.accept(new String[]{sku});
        idle();
        ShadowMainActivity.calls.clear();
        String done = "onFinished" + kind + "Purchase[";

        IntentForResult screen = launch(buy, sku, rc);
        // Starting a purchase reports on<kind>Purchase with the SKU, before any result arrives.
        assertEquals("[on" + kind + "Purchase[" + sku + "]]", ShadowMainActivity.calls.toString());
        String payload = screen.intent.getStringExtra(IabHelper.EXTRA_DEVELOPER_PAYLOAD);
        assertEquals(prefs.getString(sku + "payload", null), payload);
        answer(screen, sku, payload);
        assertTrue(ShadowMainActivity.calls.contains(done + "true, " + sku + "]"));
        assertFalse(IabHelper.STORE_PURCHASES.containsKey(sku));
        // The regex cuts everything from " discount" to the end, the closing bracket included.
        // That is why the expected string has no trailing "]".
        assertEquals(price == null ? "[]" : "[purchase order=o-" + sku + " product=" + sku + " name=" + sku
                + " price=" + price, logs().replaceAll(" discount.*", ""));

        ShadowMainActivity.calls.clear();
        answer(launch(buy, sku, rc), sku, "forged");
        assertTrue(ShadowMainActivity.calls.contains(done + "false, " + sku + "]"));

        ShadowMainActivity.calls.clear();
        shadowOf(activity).receiveResult(launch(buy, sku, rc).intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("[on" + kind + "Purchase[" + sku + "]]", ShadowMainActivity.calls.toString());
        // Over all three attempts, at most one tracking line is logged. Forged and cancelled
        // purchases log nothing.
        assertEquals(price == null ? 0 : 1, ShadowLog.getLogsForTag("IGAWorks").size());
    }

    /**
     * Checks the purchase screen intent: action, SKU extra and the kind's request code.
     */
    private IntentForResult launch(Consumer<String> buy, String sku, int rc) {
        buy.accept(sku);
        idle();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IabHelper.ACTION_PURCHASE, screen.intent.getAction());
        assertEquals(sku, screen.intent.getStringExtra(IabHelper.EXTRA_SKU));
        assertEquals(rc, screen.requestCode);
        return screen;
    }

    /**
     * Returns RESULT_OK with purchase JSON and signature "sig".
     */
    private void answer(IntentForResult screen, String sku, String payload) throws Exception {
        Intent data = new Intent().putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, json(sku, payload))
                .putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "sig");
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, data);
        idle();
    }

    private static String logs() {
        return ShadowLog.getLogsForTag("IGAWorks").stream().map(l -> l.msg).toList().toString();
    }

    private static String json(String sku, String payload) throws Exception {
        // orderId is "o-" plus the SKU, so the logged order can be predicted.
        return new JSONObject().put("productId", sku).put("orderId", "o-" + sku).put("developerPayload", payload).toString();
    }

    private static Purchase purchase(String sku, String payload) throws Exception {
        return new Purchase(json(sku, payload), "sig");
    }

    private static void own(String sku, String payload) throws Exception {
        IabHelper.STORE_PURCHASES.put(sku, purchase(sku, payload));
    }

    /**
     * Title, description and price are "t", "d" and "¥" plus the SKU, so callback arrays can be
     * checked by prefix.
     */
    private static void details(String... skus) throws Exception {
        for (String s : skus) {
            IabHelper.STORE_DETAILS.put(s, new SkuDetails(new JSONObject().put("productId", s).put("price", "\u00a5" + s)
                    .put("title", "t" + s).put("description", "d" + s).toString()));
        }
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
