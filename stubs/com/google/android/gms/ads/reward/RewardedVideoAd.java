/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd (not served; an ad service). A load fills at
 * once, posted on the main looper with no network, and fails as an invalid request with no ad unit
 * id; showing a loaded ad runs opened, started, rewarded, closed.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        handler.post(new Runnable() {
            public void run() {
                loaded = adUnitId != null && !adUnitId.isEmpty();
                if (listener == null) return;
                if (loaded) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        handler.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                // The reward is always type "reward", amount 1 here. The real SDK gives the reward
                // set for the ad unit.
                listener.onRewarded(new RewardItem() {
                    public String getType() {
                        return "reward";
                    }

                    public int getAmount() {
                        return 1;
                    }
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void resume(Context context) {
        Log.i("Ads", "RewardedVideoAd resume");
    }

    public void pause(Context context) {
        Log.i("Ads", "RewardedVideoAd pause");
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
