/*
 * Stand-in for the Chartboost SDK (not served; an ad service). Caching fills at once, posted on the
 * main looper with no network, and tells the delegate; showing a cached ad plays it through and
 * tells the delegate, and showing one that is not cached fails. The activity's lifecycle calls are
 * written to the log under "Chartboost" once the SDK has started.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final String TAG = "Chartboost";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> rewardedVideos = new HashSet<String>();
    private static final Set<String> interstitials = new HashSet<String>();
    private static ChartboostDelegate delegate = new ChartboostDelegate() {
    };
    private static boolean started = false;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        started = true;
        rewardedVideos.clear();
        interstitials.clear();
        Log.i(TAG, "start " + appId);
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onStart(Activity activity) {
        lifecycle("onStart");
    }

    public static void onResume(Activity activity) {
        lifecycle("onResume");
    }

    public static void onPause(Activity activity) {
        lifecycle("onPause");
    }

    public static void onStop(Activity activity) {
        lifecycle("onStop");
    }

    public static void onDestroy(Activity activity) {
        lifecycle("onDestroy");
    }

    private static void lifecycle(String event) {
        if (started) {
            Log.i(TAG, event);
        }
    }

    public static void cacheRewardedVideo(final String location) {
        // Caching succeeds on the next main-looper pass with no request, whereas Chartboost
        // downloads the ad and may report a failure.
        handler.post(new Runnable() {
            public void run() {
                rewardedVideos.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        final boolean cached = rewardedVideos.remove(location);
        handler.post(new Runnable() {
            public void run() {
                if (!cached) {
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                    return;
                }
                // The reward is fixed at 1 here, whereas Chartboost passes the reward configured
                // for the location.
                delegate.didCompleteRewardedVideo(location, 1);
                delegate.didDismissRewardedVideo(location);
            }
        });
    }

    public static void cacheInterstitial(final String location) {
        handler.post(new Runnable() {
            public void run() {
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void showInterstitial(final String location) {
        final boolean cached = interstitials.remove(location);
        handler.post(new Runnable() {
            public void run() {
                if (!cached) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                    return;
                }
                delegate.didDismissInterstitial(location);
            }
        });
    }
}
