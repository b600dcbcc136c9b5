/*
 * Loads and shows rewarded video ads through the Google Mobile Ads SDK for one ad unit id. init
 * takes the SDK's rewarded video instance, attaches the listener and starts a load. The listener
 * callbacks then keep the static readiness fields current, reload after each close and retry after
 * each failed load. show records the request code and either plays a loaded ad or reports a failed
 * finish at once. The finish listener gets true with the request code on a reward, and false on
 * every close or failed show.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobRewardVideoHelper extends BaseHelper {
    private Activity activity;

    /**
     * Static, so it hides BaseHelper's instance field of the same name; this class reads and
     * writes only this copy, which all instances share.
     */
    private static int mMovieAdReqCode;
    private static String TAG = "AdmobRewardVideoHelper:";
	
	/**
	 * mState, is_ready and m_id are static, so every instance shares one readiness state and one
	 * ad unit id.
	 */
	private static int mState = MOVIE_STATE_NOW_LOADING;
	private static boolean is_ready = false;
	private static boolean is_finish = false;
	private static String m_id = "";
	
	private RewardedVideoAd mAd;

    public MovieAdFinishListener mFinishListener = null;

    public static String getIdStrings(Activity activity) {
        return "Admob:\n  id=" + m_id + "\n";
    }

    /**
     * Delay in milliseconds before retrying a failed load; 0 retries immediately.
     */
    private static int mRetryTimerExpires = 0;
    private Handler mRetryTimer;

	/**
	 * Must run before the calls that use mAd; resume, pause and destroy skip their work while mAd
	 * is still null.
	 */
	public void init(String id_str, int retryTimerExpires, Activity activity, MovieAdFinishListener finishListener) {
        this.activity = activity;
        mFinishListener = finishListener;

        m_id = id_str;
        mRetryTimerExpires = retryTimerExpires;

        mAd = MobileAds.getRewardedVideoAdInstance(activity);
        mAd.setRewardedVideoAdListener(m_RewardedVideoAdListener);

        Log.i(TAG, "init: AdmobReward id = " + id_str);
        loadRewardedVideoAd();

		start();
		resume();
	}

    private void loadRewardedVideoAd() {
        Log.i(TAG, "loadRewardedVideoAd: AdmobReward id = " + m_id + " isLoaded=" + mAd.isLoaded());
        // A request is made only when no ad is loaded; otherwise the helper just marks itself
        // ready.
        if (mAd.isLoaded() == false) {
            AdRequest builder = new AdRequest.Builder().build();
            mAd.loadAd(m_id, builder);
        }
        else {
            mState = MOVIE_STATE_OK;
            is_ready = true;
        }
    }

    public RewardedVideoAdListener m_RewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewarded(RewardItem reward) {
            Log.i(TAG, TAG + " onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount() + " ReqCode: " + mMovieAdReqCode);
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mFinishListener != null) {
                        mFinishListener.onAdFinished(true, mMovieAdReqCode);
                    }
                }
            });
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Log.i(TAG, TAG + " onRewardedVideoAdLeftApplication");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Log.i(TAG, TAG + " onRewardedVideoAdClosed");

            // Every close, including one after a reward, starts the next load and reports false,
            // so a rewarded view produces both a true and a false call.
            loadRewardedVideoAd();

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mFinishListener != null) {
                        mFinishListener.onAdFinished(false, mMovieAdReqCode);
                    }
                }
            });
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Log.i(TAG, TAG +  " onRewardedVideoAdFailedToLoad: errcode = " + errorCode);
            mState = MOVIE_STATE_ERROR;
            is_ready = false;

            if(mRetryTimerExpires == 0) {
                loadRewardedVideoAd();
            } else {
                // new Handler() binds to the Looper of the thread running this callback, and the
                // retry runs there after mRetryTimerExpires milliseconds.
                mRetryTimer = new Handler();
                mRetryTimer.postDelayed(new Runnable(){
                    public void run(){
                        Log.i(TAG, TAG + "retring load rewarded video.");
                        loadRewardedVideoAd();
                    }
                }, mRetryTimerExpires);
            }
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            Log.i(TAG, TAG + " onRewardedVideoAdLoaded");
            mState = MOVIE_STATE_OK;
            is_ready = true;
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Log.i(TAG, TAG + " onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoStarted() {
            Log.i(TAG, TAG + " onRewardedVideoStarted");
            // A started video is in use, so the helper counts as not ready until the next load
            // completes.
            mState = MOVIE_STATE_NOW_LOADING;
            is_ready = false;
        }

        public void onRewardedVideoCompleted() {
        }
    };

	public AdmobRewardVideoHelper() {
	}
	
	
	public void start() {
        // 処理無し
	}

	public void resume() {
        if(mAd != null) {
            mAd.resume(activity);
        }
	}

	public void pause() {
        if(mAd != null) {
            mAd.pause(activity);
        }
	}

	public void stop() {
        // 処理無し
	}

    public void destroy() {
        if(mRetryTimer != null) {
            mRetryTimer.removeCallbacksAndMessages(null);
        }
        if(mAd != null) {
            mAd.destroy(activity);
        }
	}

    public void show(int req_code) {
        Log.i("", "mMovieAdReqCode = "+ req_code);
        mMovieAdReqCode = req_code;

        // When nothing is loaded, the caller hears false at once, on the calling thread rather
        // than through runOnUiThread.
        if(mAd != null && mAd.isLoaded()) {
            mAd.show();
        } else {
            mState = BaseHelper.MOVIE_STATE_ERROR;        
            is_ready = false;
            loadRewardedVideoAd();
            if(mFinishListener != null) mFinishListener.onAdFinished(false, mMovieAdReqCode);
        }
	}

	public boolean isReady() {
        return is_ready;
	}

	public void setState(int state) {
		mState = state;
	}

	/**
	 * Recomputed from is_ready on every call, so this returns only MOVIE_STATE_OK or
	 * MOVIE_STATE_NOW_LOADING; an error state or a value from setState is overwritten.
	 */
	public int getState() {
		//まだ準備されていなかったら準備中扱いにする。
		mState = isReady() ? MOVIE_STATE_OK : MOVIE_STATE_NOW_LOADING;
		return mState;
	}
}
