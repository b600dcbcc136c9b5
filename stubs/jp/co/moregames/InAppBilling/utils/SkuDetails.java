/*
 * Stand-in for the in-app billing client's product details (see IabHelper): read from the
 * store's product JSON.
 */
package jp.co.moregames.InAppBilling.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A missing productId throws JSONException here, where the sample helper's optString gives an
 * empty id.
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final String mTitle;
    private final String mDescription;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.getString("productId");
        mPrice = o.optString("price");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
