/*
 * Stand-in for the IGAWorks SDK's IgawAdbrix (not served; an analytics service): writes the
 * purchase event to the log under "IGAWorks" in place of sending it. No network.
 */
package com.igaworks.adbrix;

import android.content.Context;
import android.util.Log;

import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

public class IgawAdbrix {

    public static void purchase(Context context, String orderId, IgawCommerceProductModel product,
                                IgawCommerce.IgawPaymentMethod paymentMethod) {
        Log.i("IGAWorks", "purchase order=" + orderId + " " + product + " " + paymentMethod);
    }
}
