/*
 * Stand-in for the in-app billing client (the billing service is not here). Its store holds no
 * purchases and no product details of its own, so it answers unpaid: only a test's own call puts
 * product details (STORE_DETAILS) or an owned purchase (STORE_PURCHASES) into it. A purchase
 * starts the store's purchase screen for a result; nothing is paid unless that screen answers
 * RESULT_OK with the purchase data. No signature is checked.
 */
package jp.co.moregames.InAppBilling.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * queryInventory throws unless the last startSetup saw storeAvailable true and no dispose has come
 * since. The async query and both consume calls post to the main looper, so their listeners run
 * only after the caller has returned.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final String ACTION_PURCHASE = "jp.co.moregames.InAppBilling.PURCHASE";
    public static final String EXTRA_SKU = "ITEM_ID";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /** The stand-in store: empty, and set only by a test's own call. */
    public static final Map<String, Purchase> STORE_PURCHASES = new HashMap<String, Purchase>();
    public static final Map<String, SkuDetails> STORE_DETAILS = new HashMap<String, SkuDetails>();
    public static boolean storeAvailable = true;

    private static final String TAG = "IabHelper";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog = false;
    private boolean setupDone = false;
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /**
     * Both arguments are ignored here, unlike the sample helper this imitates, which keeps the key
     * to verify each purchase's signature.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * The listener runs before startSetup returns, and storeAvailable is the only test; the real
     * helper answers only after binding the billing service.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = storeAvailable;
        listener.onIabSetupFinished(setupDone
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                : new IabResult(IABHELPER_BAD_RESPONSE, "Billing service unavailable on device."));
    }

    public void dispose() {
        setupDone = false;
        purchaseListener = null;
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        if (!setupDone) {
            throw new IabException(new IabResult(IABHELPER_BAD_RESPONSE, "Billing is not set up."));
        }
        Inventory inv = new Inventory();
        for (Purchase purchase : STORE_PURCHASES.values()) {
            inv.addPurchase(purchase);
        }
        if (querySkuDetails) {
            List<String> skus = new ArrayList<String>(STORE_PURCHASES.keySet());
            if (moreSkus != null) {
                skus.addAll(moreSkus);
            }
            for (String sku : skus) {
                if (STORE_DETAILS.containsKey(sku)) {
                    inv.addSkuDetails(STORE_DETAILS.get(sku));
                }
            }
        }
        if (debugLog) {
            Log.d(TAG, "queryInventory: " + inv);
        }
        return inv;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                try {
                    listener.onQueryInventoryFinished(
                            new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                            queryInventory(true, null));
                } catch (IabException e) {
                    listener.onQueryInventoryFinished(e.getResult(), null);
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.putExtra(EXTRA_SKU, sku);
        intent.putExtra(EXTRA_DEVELOPER_PAYLOAD, extraData);
        // Starts the ACTION_PURCHASE intent itself, where the real helper asks the billing service
        // for a buy intent and starts it as an IntentSender.
        act.startActivityForResult(intent, requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        if (resultCode != Activity.RESULT_OK || purchaseData == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        Purchase purchase;
        try {
            purchase = new Purchase(purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
        } catch (org.json.JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            return true;
        }
        STORE_PURCHASES.put(purchase.getSku(), purchase);
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, consume(purchase));
            }
        });
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                List<IabResult> results = new ArrayList<IabResult>();
                for (Purchase purchase : purchases) {
                    results.add(consume(purchase));
                }
                listener.onConsumeMultiFinished(purchases, results);
            }
        });
    }

    private IabResult consume(Purchase purchase) {
        if (STORE_PURCHASES.remove(purchase.getSku()) == null) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Item not owned: " + purchase.getSku());
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
    }
}
