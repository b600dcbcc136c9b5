/*
 * Stand-in for the in-app billing client's purchase (see IabHelper): read from the purchase data
 * that the store returns.
 */
package jp.co.moregames.InAppBilling.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps only the order id, product id and payload; a missing productId throws JSONException, where
 * the sample helper's optString gives an empty id.
 */
public class Purchase {
    private final String mOrderId;
    private final String mSku;
    private final String mDeveloperPayload;
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.getString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
