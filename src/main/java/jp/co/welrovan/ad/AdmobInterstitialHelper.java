/*
 * Wraps one Google Mobile Ads interstitial. initAdmobInterstatial creates it, attaches a listener
 * and starts the first load. Each close of a shown ad starts the next load, so the ad refills
 * after every show. isReady, show and forceReload all work on the same mInterstitialAd, and each
 * guards against it being null before init.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialHelper {
    private static final String TAG = "AdmobInterstitialHelper:";

    private Activity activity;
    /**
     * Null until initAdmobInterstatial runs. A second init replaces it with a fresh ad and
     * listener.
     */
    private InterstitialAd mInterstitialAd = null;

    public AdmobInterstitialHelper(Activity activity) {
        this.activity = activity;
    }

    public void initAdmobInterstatial(String unitId) {
        Log.i(TAG, "initAdmobInterstatial: id = " + unitId);
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(unitId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i(TAG, "onAdFailedToLoad: errcode = " + errorCode);
            }

            @Override
            public void onAdClosed() {
                // 閉じたら次の広告を読み込む
                loadAd();
            }
        });
        // This is the first load. Later loads come from onAdClosed or
        // forceReloadAdmobInterstatial.
        loadAd();
    }

    public boolean isReadyAdmobInterstatial() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    public void forceReloadAdmobInterstatial() {
        if (mInterstitialAd != null) {
            loadAd();
        }
    }

    public void showAdmobInterstatial() {
        // If no ad has loaded yet, the call does nothing and the caller is not told.
        if (isReadyAdmobInterstatial()) {
            mInterstitialAd.show();
        }
    }

    /**
     * There is no null check here, so callers must have run init first.
     */
    private void loadAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
