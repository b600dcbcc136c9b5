/*
 * Stand-in for the IGAWorks SDK's IgawCommon (not served; an analytics service): keeps the user id
 * and whether a session is open, and writes each event to the log under "IGAWorks" in place of
 * sending it. No network.
 */
package com.igaworks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

public class IgawCommon {
    static final String TAG = "IGAWorks";
    private static String userId;

    public static void autoSessionTracking(Application application) {
        Log.i(TAG, "autoSessionTracking");
    }

    public static void setUserId(Context context, String id) {
        userId = id;
        Log.i(TAG, "setUserId " + id);
    }

    public static void startSession(Activity activity) {
        Log.i(TAG, "startSession user=" + userId);
    }

    public static void endSession() {
        Log.i(TAG, "endSession user=" + userId);
    }
}
