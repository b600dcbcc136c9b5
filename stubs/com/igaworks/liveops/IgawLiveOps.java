/*
 * Stand-in for the IGAWorks SDK's IgawLiveOps (not served; a push service): writes each call to the
 * log under "IGAWorks" in place of registering for push. No network.
 */
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class IgawLiveOps {
    private static final String TAG = "IGAWorks";

    public static void initialize(Context context) {
        Log.i(TAG, "LiveOps initialize");
    }

    public static void setNotificationIconStyle(Context context, String smallIconName, String largeIconName, int color) {
        Log.i(TAG, "LiveOps icon " + smallIconName + " " + largeIconName + " " + Integer.toHexString(color));
    }

    public static void resume(Activity activity) {
        Log.i(TAG, "LiveOps resume");
    }
}
