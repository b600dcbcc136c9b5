/*
 * Stand-in for Google Mobile Ads' AdView (not served; an ad service): a real view. A load fills at
 * once, posted on the main looper with no network, with a plain placeholder ad of the ad size; a
 * request with no ad unit id fails as an invalid request.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            public void run() {
                // Here a missing ad unit id gives a failed load. The real AdView throws
                // IllegalStateException from loadAd instead.
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                removeAllViews();
                View ad = new View(getContext());
                ad.setBackgroundColor(Color.rgb(0x60, 0x7D, 0x8B));
                addView(ad, new LayoutParams(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext())));
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }

    public void resume() {
        Log.i("Ads", "AdView resume");
    }

    public void pause() {
        Log.i("Ads", "AdView pause");
    }
}
