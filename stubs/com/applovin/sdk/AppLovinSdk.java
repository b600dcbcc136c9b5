/*
 * Stand-in for the AppLovin SDK (not served; an ad service used for mediation): notes the start in
 * the log under "AppLovin". No network.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {

    public static void initializeSdk(Context context) {
        Log.i("AppLovin", "initializeSdk " + context.getPackageName());
    }
}
