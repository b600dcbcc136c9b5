/*
 * Owns a single AdView. init builds it, adds it to the caller's layout and requests an ad. After
 * that, show and hide only flip its visibility, and resume and pause pass the activity lifecycle
 * on to it. Every method except init does nothing until init has run.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * A medium-rectangle ad placed in the given root, loaded at init and hidden until show().
 */
public class AdmobNativeHelper {
    private static final String TAG = "AdmobNativeHelper:";

    private Activity activity;
    private AdView mAdView = null;

    public AdmobNativeHelper(Activity activity) {
        this.activity = activity;
    }

    public void init(String unitId, LinearLayout root) {
        Log.i(TAG, "init: id = " + unitId);
        mAdView = new AdView(activity);
        mAdView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdUnitId(unitId);
        // INVISIBLE rather than GONE, so the view keeps its layout space while the ad loads.
        mAdView.setVisibility(View.INVISIBLE);
        // Calling init twice adds a second AdView to root, and the field then points only at the
        // newer one.
        root.addView(mAdView);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    public void show() {
        if (mAdView != null) {
            mAdView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mAdView != null) {
            mAdView.setVisibility(View.INVISIBLE);
        }
    }

    public void resume() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    public void pause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }
}
