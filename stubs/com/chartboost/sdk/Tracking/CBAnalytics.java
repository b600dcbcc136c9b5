/*
 * Stand-in for Chartboost's CBAnalytics (not served; an ad service): writes the purchase event to the
 * log under "Chartboost" in place of sending it. No network.
 */
package com.chartboost.sdk.Tracking;

import android.util.Log;

public class CBAnalytics {

    public static void trackInAppGooglePlayPurchaseEvent(String title, String description, String price, String currency,
                                                         String productID, String purchaseData, String purchaseSignature) {
        Log.i("Chartboost", "purchase " + productID + " " + title + " " + price + " " + currency);
    }
}
