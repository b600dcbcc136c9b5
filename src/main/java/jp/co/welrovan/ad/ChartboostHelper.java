/*
 * Routes Chartboost calls by comparing each location with the reward-movie location that init
 * reads from resources. The static methods forward the activity lifecycle to the SDK. init starts
 * the SDK with the app id and signature and installs one delegate. Only the rewarded-video
 * callbacks reach mFinishListener, always with the request code saved by the most recent show;
 * interstitial callbacks are only logged. cacheAd, isReady and show depend on init having set the
 * reward location.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import jp.co.welrovan.otome.games.princeofbeautyforeign.R;

/**
 * The reward-movie location is a rewarded video and every other location an interstitial.
 */
public class ChartboostHelper extends BaseHelper {
    private static String TAG = "ChartboostHelper:";

    private Activity activity;
    /**
     * Set by init. cacheAd, isReady, getState and show compare every location against it.
     */
    private String mRewardLocation = "";
    /**
     * Whether the current rewarded video reached its reward. show clears it and
     * didCompleteRewardedVideo sets it, so didDismissRewardedVideo can tell a dismiss after the
     * reward from an early close.
     */
    private boolean mRewarded = false;

    public MovieAdFinishListener mFinishListener = null;

    /**
     * Builds the debug text from resources, with app_id and app_signature each on its own indented
     * line.
     */
    public static String getIdStrings(Activity activity) {
        return "Chartboost:\n  app_id=" + activity.getString(R.string.chartboost_app_id)
                + "\n  app_signature=" + activity.getString(R.string.chartboost_app_signature) + "\n";
    }

    public static void start(Activity activity) {
        Chartboost.onStart(activity);
    }

    public static void resume(Activity activity) {
        Chartboost.onResume(activity);
    }

    public static void pause(Activity activity) {
        Chartboost.onPause(activity);
    }

    public static void stop(Activity activity) {
        Chartboost.onStop(activity);
    }

    public static void destroy(Activity activity) {
        Chartboost.onDestroy(activity);
    }

    /**
     * Must run before cacheAd, isReady or show so the reward location is known. The delegate is
     * registered right after the SDK is started.
     */
    public void init(Activity activity, MovieAdFinishListener finishListener) {
        this.activity = activity;
        mFinishListener = finishListener;
        mRewardLocation = activity.getString(R.string.chartboost_location_reward_movie);

        Chartboost.startWithAppId(activity,
                activity.getString(R.string.chartboost_app_id),
                activity.getString(R.string.chartboost_app_signature));
        Chartboost.setDelegate(mDelegate);
    }

    /**
     * A field initializer, so the delegate already exists when init hands it to the SDK.
     */
    private ChartboostDelegate mDelegate = new ChartboostDelegate() {
        @Override
        public void didCacheRewardedVideo(String location) {
            Log.i(TAG, "didCacheRewardedVideo: " + location);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Log.i(TAG, "didFailToLoadRewardedVideo: " + location + " error = " + error);
            // A failed load is reported as not shown, using the request code stored by the most
            // recent show.
            if (mFinishListener != null) mFinishListener.onAdFinished(false, mMovieAdReqCode);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            Log.i(TAG, "didCompleteRewardedVideo: " + location + " reward = " + reward);
            mRewarded = true;
            if (mFinishListener != null) mFinishListener.onAdFinished(true, mMovieAdReqCode);
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            Log.i(TAG, "didDismissRewardedVideo: " + location);
            // 報酬の後はエンドカードを閉じたことになる
            if (mFinishListener != null) {
                // A video watched to the reward already got onAdFinished(true) at completion, so
                // its close is reported as onCloseEndCard. A close without a reward reports
                // onAdFinished(false). Example: complete, then dismiss, yields onAdFinished(true,
                // code) followed by onCloseEndCard().
                if (mRewarded) {
                    mFinishListener.onCloseEndCard();
                } else {
                    mFinishListener.onAdFinished(false, mMovieAdReqCode);
                }
            }
        }

        @Override
        public void didCacheInterstitial(String location) {
            Log.i(TAG, "didCacheInterstitial: " + location);
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Log.i(TAG, "didFailToLoadInterstitial: " + location + " error = " + error);
        }

        @Override
        public void didDismissInterstitial(String location) {
            Log.i(TAG, "didDismissInterstitial: " + location);
        }
    };

    public void cacheAd(String location) {
        if (mRewardLocation.equals(location)) {
            Chartboost.cacheRewardedVideo(location);
        } else {
            Chartboost.cacheInterstitial(location);
        }
    }

    public boolean isReady(String location) {
        if (mRewardLocation.equals(location)) {
            return Chartboost.hasRewardedVideo(location);
        }
        return Chartboost.hasInterstitial(location);
    }

    public int getState(String location) {
        // まだ準備されていなかったら準備中扱いにする。
        return isReady(location) ? MOVIE_STATE_OK : MOVIE_STATE_NOW_LOADING;
    }

    public void show(String location, int req_code) {
        // Stored before the show so the delegate can report it. It is also stored for
        // interstitials, whose callbacks don't use it.
        mMovieAdReqCode = req_code;
        if (mRewardLocation.equals(location)) {
            // Cleared on every rewarded show, so an earlier reward cannot turn this video's
            // dismiss into onCloseEndCard.
            mRewarded = false;
            Chartboost.showRewardedVideo(location);
        } else {
            Chartboost.showInterstitial(location);
        }
    }
}
