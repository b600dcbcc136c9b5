/*
 * Hosts the Cocos2d-x game and gives the native layer static entry points into Android: overlay
 * WebViews, an opening movie, AdMob, Adgeneration and Chartboost ads, analytics, mail, local
 * notifications, and three parallel in-app billing stores (main, side story and bonus story). Most
 * entry points post work to the UI thread through the static activity reference, so onCreate must
 * run before any of them is called. Each store follows the same order. A get...SkuDetailsList call
 * creates a helper and queries the inventory. Owned items are checked against a stored payload,
 * reported to the game and consumed, and then the SKU details are fetched and passed back. A
 * purchase goes through createPayload, launchPurchaseFlow, onActivityResult and the matching
 * finished listener, and results reach the game through the native callbacks declared near the
 * end.
 */
package jp.co.welrovan.game;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Tracking.CBAnalytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductAttrModel;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;
import com.igaworks.liveops.IgawLiveOps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.welrovan.ad.AdGenerationHelper;
import jp.co.welrovan.ad.AdmobInterstitialHelper;
import jp.co.welrovan.ad.AdmobNativeHelper;
import jp.co.welrovan.ad.AdmobRewardVideoHelper;
import jp.co.welrovan.ad.BaseHelper;
import jp.co.welrovan.ad.ChartboostHelper;
import jp.co.welrovan.ad.MovieAdFinishListener;
import jp.co.welrovan.otome.games.princeofbeautyforeign.R;
import jp.co.moregames.InAppBilling.utils.IabException;
import jp.co.moregames.InAppBilling.utils.IabHelper;
import jp.co.moregames.InAppBilling.utils.IabResult;
import jp.co.moregames.InAppBilling.utils.Inventory;
import jp.co.moregames.InAppBilling.utils.Purchase;
import jp.co.moregames.InAppBilling.utils.SkuDetails;

import org.apache.commons.codec.binary.Base64;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * onCreate publishes the running instance in the static field activity, and every static bridge
 * method reads it. Other static state, such as unit ids, billing helpers and SKU caches, is kept
 * when the activity is recreated within the same process.
 */
public class MainActivity extends Cocos2dxActivity {

    /**
     * onCreate fills this from a string resource. getTracker reads it only when it first builds
     * the APP_TRACKER, so a tracker requested before onCreate would be created with null.
     */
    private static String GA_PROPERTY_ID = null;
	/**
	 * Holds one tracker per TrackerName. getTracker fills it lazily, and all access goes through
	 * that synchronized method.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Set when a back-key release is routed to RecmWebView. The posted runnable clears it after
     * calling goBack, so each release triggers one goBack.
     */
    private boolean is_req_back_key = false;
    private static final String TAG = "princeofbeautyforeign::";
    private static String deviceManufacturer_;

    static {
        // Runs when the class is first loaded, before any native method declared below can be
        // called. Without it, those calls fail with UnsatisfiedLinkError.
        System.loadLibrary("cocos2dcpp");
    }

    /**
     * Assigned in onCreate and dereferenced by every static method. A call made before onCreate
     * throws NullPointerException here.
     */
    static private MainActivity activity = null;
    /**
     * A vertical container inside a wrap-content FrameLayout. It holds the overlay WebViews in the
     * order they were created.
     */
    static private LinearLayout mWebViewRoot = null;
    /**
     * Maps each caller-chosen tag id to its WebView. ServiceExist reads it on the caller's thread
     * while UI-thread runnables add and remove entries, which is why the map is concurrent.
     */
    static private ConcurrentHashMap<Integer, WebView> mWebViews = null;
    /**
     * The width, in layout units, that overlay coordinates are given in. Dividing the screen width
     * by it gives the pixel scale, e.g. 1080 / 320 = 3.375.
     */
    static private float WEB_VIEW_CONTENT_SIZE = 320.0f;
    /**
     * The screen size in pixels, read once in onCreate from the default display and used by the
     * WebView placement math.
     */
    static private int windowWidth, windowHeight;
    /**
     * Exists only after initMovieAd has run for AdMob. Every lifecycle hook checks it for null
     * first.
     */
    private AdmobRewardVideoHelper admobRewardVideoHelper = null;
    /**
     * Created by initCB. The static Chartboost methods below treat null as "no ad available".
     */
    ChartboostHelper mChartboostHelper = null;

    private List<String> adColonyZoneIdList;
    private List<String> maioZoneIdList;

    /**
     * The VideoView of the opening movie currently playing, or null when none is playing.
     * stopOpeningMovie clears it.
     */
    static private VideoView mVideoView = null;
    static private LinearLayout mVideoViewRoot = null;
    /**
     * Playback position in milliseconds. pauseOpeningMovie saves it, resumeOpeningMovie seeks back
     * to it, and stopOpeningMovie resets it to 0.
     */
    static private int seekPoint = 0;
    /**
     * The music-stream volume captured before the movie changes it. stopOpeningMovie writes it
     * back.
     */
    static private int old_volume = 0;

	public enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.
		GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg:
						// roll-up tracking.
		ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a
							// company.
	}
	
	/**
	 * Builds a tracker on first request: APP_TRACKER from the property id, GLOBAL_TRACKER and
	 * ECOMMERCE_TRACKER from their XML configs, each with advertising-id collection on. It caches
	 * the tracker, so later calls return the same instance. The method is synchronized because the
	 * static send methods can arrive from several threads.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
		 if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t;
			if (trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker(GA_PROPERTY_ID);
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				t = analytics.newTracker(R.xml.global_tracker);
			} else {
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			t.enableAdvertisingIdCollection(true);
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}
	
	/**
	 * Send a screen view hit to Google Analytics.
	 * 
	 * @param screenName
	 *            name of the screen
	 */
	public static void sendGAScreenTracking(String screenName) {
		// Every static send method reuses the cached APP_TRACKER. setScreenName stays set on that
		// tracker, so later hits also carry this name.
		Tracker t = activity.getTracker(TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.setScreenName(screenName);
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Sends one event hit with the given category, action, label and numeric value. The screen
	 * name is set on the tracker first, so the hit carries it.
	 */
	public static void sendGAEventTracking(String screenName,
			String category, String action, String label, int value) {
		Tracker t = activity.getTracker(TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.setScreenName(screenName);
		t.send(new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setValue(value)
				.build());
	}
	
	/**
	 * Social hits do not set a screen name. They carry whatever name the last screen or event call
	 * left on the shared tracker.
	 */
	public static void sendGASocialTracking(String network, String action, String target) {
		Tracker t = activity.getTracker(TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.send(new HitBuilders.SocialBuilder()
			.setNetwork(network)
			.setAction(action)
			.setTarget(target)
			.build());
	}

    // The helper object
    private static IabHelper mHelper;
    /**
     * Billing helper for the side-story store. It has its own request code, SKU list, listeners
     * and detail cache, so its flow never touches mHelper's state.
     */
    private static IabHelper mHelperSideStory;

    /**
     * Billing helper for the bonus-story store. Only getBonusStorySkuDetailsList creates it, and
     * only the bonus listeners and purchaseBonusStoryProductId use it.
     */
    private static IabHelper mHelperBonusStory;

    /**
     * Read from resources in onCreate and passed to every IabHelper built in the three
     * get...SkuDetailsList methods. It must be set before any of them runs.
     */
    private static String base64EncodedPublicKey;

    /**
     * One spinner dialog, created in onCreate and not cancelable by the user, that all three
     * stores share. Any flow's dismissProgress closes it for all of them.
     */
    private static ProgressDialog _progress;
    private static String _payload;
    private static String _payloadSideStory;
    private static String _payloadBonusStory;
    /**
     * The SKU ids the game supplies to getSkuDetailsList. Each call replaces the list, and the
     * inventory and purchase listeners iterate it.
     */
    private static ArrayList<String> skuList;
    /**
     * Side-story SKU ids from getSideStorySkuDetailsList, used only by the side-story listeners
     * and detail fetch.
     */
    private static ArrayList<String> skuListSideStory;
    /**
     * Bonus-story SKU ids from getBonusStorySkuDetailsList, used only by the bonus listeners and
     * detail fetch.
     */
    private static ArrayList<String> skuListBonusStory;

    /**
     * Created in onCreate and cleaned in onDestroy. The Adgeneration methods check it for null
     * before use.
     */
    private static AdGenerationHelper adGenerationHelper = null;

    /**
     * SKU details keyed by SKU, filled by getAllSkuDetails. mPurchaseFinishedListener looks items
     * up here for analytics, so if a purchase finishes before any details were cached, that
     * analytics event is skipped.
     */
    private static HashMap<String, SkuDetails> skuDetailsList = new HashMap<String, SkuDetails>();
    /**
     * Side-story detail cache, filled by getAllSideStorySkuDetails and read by
     * mSideStoryPurchaseFinishedListener.
     */
    private static HashMap<String, SkuDetails> skuDetailsListSideStory = new HashMap<String, SkuDetails>();
    /**
     * Bonus-story detail cache, filled by getAllBonusStorySkuDetails and read by
     * mBonusStoryPurchaseFinishedListener.
     */
    private static HashMap<String, SkuDetails> skuDetailsListBonusStory = new HashMap<String, SkuDetails>();

    public static final String onLaunchFromMessage = "onLaunchFromMessage";
    static private Resources resource;

    public static int GENERAL_TRACKER = 0;


    /**
     * Request codes passed to startActivityForResult and launchPurchaseFlow. onActivityResult
     * compares against them to choose the helper or handler for each result.
     */
    private static final int RC_REVIEW_MAIL = 10001;
    private static final int RC_REQUEST = 1001;
    private static final int RC_REQUEST_SIDESTORY = 1002; //サイドストーリー用
    private static final int RC_REQUEST_BONUSSTORY = 1003; //ボーナスストーリー用


    /**
     * Header and footer roots are full-screen LinearLayouts whose gravity pins their children to
     * the top or bottom centre, so a banner added to either one sits at that edge.
     */
    static private LinearLayout mAdmobHeaderViewRoot = null;
    static private LinearLayout mAdmobFooterViewRoot = null;
    /**
     * These AdViews are created lazily by showAdmobHeader and showAdmobFooter. createAdmobViews
     * clears them so that a recreated activity builds new ones.
     */
    static private AdView mAdmobHeaderView = null;
    static private AdView mAdmobFooterView = null;
    static private LinearLayout mAdmobRectViewRoot = null;
    /**
     * Unit ids stored by showAdmobHeader and showAdmobFooter. createAdmobViews reuses them to
     * rebuild the banners when the activity is created again.
     */
    static private String mAdmobHeaderUnitId = null;
    static private String mAdmobFooterUnitId = null;

    /**
     * Replaced on each initAdmobInterstatial call. The ready, reload and show methods treat null
     * as "not available".
     */
    static private AdmobInterstitialHelper mAdmobInterstitialHelper = null;
    static public AdmobNativeHelper admobNativeHelper = null;
    /**
     * Stored by initAdmobNativeAd so createAdmobViews can recreate the native ad after the
     * activity is rebuilt.
     */
    static public String admobNativeRectUnitId = null;

    /**
     * Stored with the retry time by initMovieAd, so createAdmobViews can rebuild the reward-video
     * helper after a recreation.
     */
    static private String admobRewardVideoUnitId = null;
    static private int admobRewardedVideoRetryTimerExpires = 0;

    /**
     * False until onStartedGame initializes Adjust and IGAWorks. onResume and onPause forward
     * lifecycle calls to those SDKs only while it is true, and onCreate resets it.
     */
    static private boolean isInitializedSDK_ = false;

    /**
     * Slot tags for initAdgRect's switch. The same values are passed on to AdGenerationHelper to
     * identify the slot in later show or hide calls.
     */
    private static final int AdgAdType_rect = 1;
    private static final int AdgAdType_inter_one = 2;
    private static final int AdgAdType_inter_two = 3;
    private static final int AdgAdType_header = 4;
    private static final int AdgAdType_footer = 5;


    // Listener that's called when we finish querying the items and
    // subscriptions we own Queries.......
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Handles the result of mHelper's inventory query. On failure it closes the spinner and
        // stops. On success it collects each SKU from skuList that is owned and reports it to the
        // game: true with a Chartboost event when the stored payload matches, false otherwise. It
        // then consumes everything it collected in one batch and fetches the SKU details.
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "princeofbeautyforeign::Query inventory finished.");

            // Holds every owned purchase, valid payload or not, so the whole batch is consumed
            // below.
            final ArrayList<Purchase> purchaseList = new ArrayList<Purchase>();
            // This failure path returns without calling onSuccessGetProductId, so the game gets no
            // product list for the main store.
            if (result.isFailure()) {
                Log.d(TAG, "princeofbeautyforeign::Query inventory finished. failure");
                dismissProgress();
                return;
            }
            Log.d(TAG, "princeofbeautyforeign::Query inventory was successful.");
            /*
             *
             * Check for items we own. Notice that for each purchase, we check
             * the developer payload to see if it's correct! See
             * verifyDeveloperPayload().
             */
            for (String sku : skuList) {
                Log.d(TAG, "princeofbeautyforeign::before request comsume:" + sku);
                // getPurchase returns null for SKUs that are not owned, and the null check skips
                // them.
                Purchase purchase = inventory.getPurchase(sku);
                Log.d(TAG, "princeofbeautyforeign::before request comsume:" + purchase);
                if (purchase != null) {
                    Log.d(TAG, "princeofbeautyforeign::We have purchase. Consuming it." + sku);

                    purchaseList.add(purchase);

                    if (verifyDeveloperPayload(purchase)) {
                        Log.d(TAG, "princeofbeautyforeign::server_update::valid payload");
                        onFinishedPurchase(true, sku);
                        Log.d(TAG,
                                " ####### Its in the inventory consuming the item !!!!");

                        try {
                            Log.d(TAG,
                                    "########## Send it to Chartboost PIT ###########");

                            // The details come from this inventory result, not from
                            // skuDetailsList, because that cache is only filled later by
                            // getAllSkuDetails.
                            SkuDetails item = inventory.getSkuDetails(sku);
                            if (item != null && purchase != null) {
                                String data = purchase.getOriginalJson();
                                // An empty signature is replaced by the literal "test" before
                                // reporting. The next statement applies the same fallback again.
                                String signature = TextUtils
                                        .isEmpty(purchase.getSignature()) ? "test"
                                        : purchase.getSignature();
                                signature = TextUtils.isEmpty(signature) ? "test"
                                        : signature;
                                if (item != null) {
                                    // Prices are reported with the fixed currency code "JPY",
                                    // whatever the store's locale.
                                    CBAnalytics.trackInAppGooglePlayPurchaseEvent(
                                            item.getTitle(), item.getDescription(),
                                            item.getPrice(), "JPY", purchase.getSku(),
                                            data, signature);
                                }
                            }

                        } catch (Exception e) {
                            // Analytics errors are logged and swallowed, so a reporting failure
                            // cannot undo the finished callback already sent.
                            Log.d(TAG, e.getMessage());
                        }

                    } else {
                        Log.d(TAG, "princeofbeautyforeign::server_update::invalid payload");
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor edit = pref.edit();
                        // Overwrites this SKU's stored payload with an empty string. commit writes
                        // it synchronously before the game is told the purchase failed.
                        edit.putString(sku + "payload", "");
                        edit.commit();
                        // The game is told this purchase failed, yet the purchase is still in
                        // purchaseList and is consumed below.
                        onFinishedPurchase(false, sku);
                    }
                }
            }
            // Reopens the spinner for the batch consume. mConsumeMultiFinishedListener closes it
            // when consumption ends.
            showProgress("", "\u51e6\u7406\u4e2d...");
            mHelper.consumeAsync(purchaseList,
                    mConsumeMultiFinishedListener);
            // Starts the detail fetch right after the consume is queued. getAllSkuDetails blocks
            // on mHelper.queryInventory and, on success, hands the product arrays to the game.
            getAllSkuDetails();
        }
    };

    // Listener that's called when we finish querying the items and
    // subscriptions we own Queries.......
    static IabHelper.QueryInventoryFinishedListener mGotSideStoryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs the same sequence as mGotInventoryListener for the side-story store, using
        // skuListSideStory, verifyDeveloperSideStoryPayload, onFinishedSideStoryPurchase and
        // mHelperSideStory. A failed query here also calls onSuccessGetSideStoryProductId with
        // four nulls, so the game learns that no product list is coming.
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "princeofbeautyforeign::Query inventory finished.");

            final ArrayList<Purchase> purchaseListSideStory = new ArrayList<Purchase>();
            if (result.isFailure()) {
                Log.d(TAG, "princeofbeautyforeign::Query inventory finished. failure");
                dismissProgress();
                // Four null arrays mean "no products". getAllSideStorySkuDetails sends the same
                // signal when its detail query fails.
                onSuccessGetSideStoryProductId(null,null,null,null);
                return;
            }
            Log.d(TAG, "princeofbeautyforeign::Query inventory was successful.");
            /*
             *
             * Check for items we own. Notice that for each purchase, we check
             * the developer payload to see if it's correct! See
             * verifyDeveloperPayload().
             */
            for (String sku : skuListSideStory) {
                Log.d(TAG, "princeofbeautyforeign::before request comsume:" + sku);
                Purchase purchase = inventory.getPurchase(sku);
                Log.d(TAG, "princeofbeautyforeign::before request comsume:" + purchase);
                if (purchase != null) {
                    Log.d(TAG, "princeofbeautyforeign::We have purchase. Consuming it." + sku);

                    purchaseListSideStory.add(purchase);

                    // Reads the same productId + "payload" key as the other two stores. A SKU id
                    // used in more than one store would therefore share a single stored payload.
                    if (verifyDeveloperSideStoryPayload(purchase)) {
                        Log.d(TAG, "princeofbeautyforeign::server_update::valid payload");
                        onFinishedSideStoryPurchase(true, sku);
                        Log.d(TAG, "princeofbeautyforeign::onFinishedSideStoryPurchase::");
                        Log.d(TAG,
                                " ####### Its in the inventory consuming the item !!!!");

                        try {
                            Log.d(TAG,
                                    "########## Send it to Chartboost PIT ###########");

                            SkuDetails item = inventory.getSkuDetails(sku);
                            if (item != null && purchase != null) {
                                String data = purchase.getOriginalJson();
                                String signature = TextUtils
                                        .isEmpty(purchase.getSignature()) ? "test"
                                        : purchase.getSignature();
                                signature = TextUtils.isEmpty(signature) ? "test"
                                        : signature;
                                if (item != null) {
                                    CBAnalytics.trackInAppGooglePlayPurchaseEvent(
                                            item.getTitle(), item.getDescription(),
                                            item.getPrice(), "JPY", purchase.getSku(),
                                            data, signature);
                                }
                            }

                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage());
                        }

                    } else {
                        Log.d(TAG, "princeofbeautyforeign::server_update::invalid payload");
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor edit = pref.edit();
                        // Blanks the stored payload for this SKU, just as the main store does on a
                        // mismatch.
                        edit.putString(sku + "payload", "");
                        edit.commit();
                        onFinishedSideStoryPurchase(false, sku);
                    }
                }
            }
            showProgress("", "\u51e6\u7406\u4e2d...");
            // Consumes the owned side-story items through the side helper, so the results reach
            // mSideStoryConsumeMultiFinishedListener.
            mHelperSideStory.consumeAsync(purchaseListSideStory,
                    mSideStoryConsumeMultiFinishedListener);

            // Fetches side-story details after the consume is queued. On failure the fetch also
            // sends the game null arrays.
            getAllSideStorySkuDetails();
        }
    };

    // Callback for when a purchase is finished
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        // Handles the launchPurchaseFlow result for the main store. A failed result returns
        // immediately with no callback to the game. For a successful purchase of a listed SKU, it
        // starts consumption, checks the payload, reports to Chartboost and calls
        // onFinishedPurchase. It also records revenue with Adjust and IGAWorks when
        // AdjustPurchaseEvent knows the SKU.
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            if (result.isFailure()) {
                return;
            }

            // Matches purchase.getSku() against skuList. A SKU missing from the list is neither
            // consumed nor reported.
            for (String sku : skuList) {
                if (purchase.getSku().equals(sku)) {
                    showProgress("", "\u51e6\u7406\u4e2d...");
                    // Consumption starts before the payload check, so the item is consumed whether
                    // or not the payload matches. mConsumeFinishedListener closes the spinner.
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);

                    if (verifyDeveloperPayload(purchase)) {
                        Log.d(TAG,
                                " ####### Its in the inventory consuming the item !!!!");

                        try {
                            Log.d(TAG,
                                    "########## Send it to Chartboost PIT ###########");

                            // Uses the details cached by getAllSkuDetails. When nothing is cached,
                            // item is null and the Chartboost event is skipped.
                            SkuDetails item = skuDetailsList.get(sku);
                            if (item != null && purchase != null) {
                                String data = purchase.getOriginalJson();
                                String signature = TextUtils
                                        .isEmpty(purchase.getSignature()) ? "test"
                                        : purchase.getSignature();
                                signature = TextUtils.isEmpty(signature) ? "test"
                                        : signature;

                                if (item != null) {
                                    CBAnalytics.trackInAppGooglePlayPurchaseEvent(
                                            item.getTitle(), item.getDescription(),
                                            item.getPrice(), "JPY", purchase.getSku(),
                                            data, signature);
                                }
                            }

                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage());
                        }
                        onFinishedPurchase(true, sku);

                        // AdjustPurchaseEvent maps the SKU to an Adjust token and a price. Null
                        // means the SKU has no mapping, and neither Adjust nor IGAWorks is told
                        // about the purchase.
                        AdjustPurchaseEvent purchaseEvent = AdjustPurchaseEvent.getPurchaseEvent(sku);
                        if(purchaseEvent != null){
                            AdjustEvent adjustEvent = new AdjustEvent(purchaseEvent.getAdjustToken());
                            // The revenue is the mapped price from AdjustPurchaseEvent, not the
                            // store's price string, and is always sent in JPY.
                            adjustEvent.setRevenue(purchaseEvent.getPrice(), "JPY");

                            Adjust.trackEvent(adjustEvent);

                            // IGAWorks
                            HashMap<String, String> etc = new HashMap<String, String>();

                            // An empty attribute map is wrapped to supply the product model's
                            // attribute argument.
                            IgawCommerceProductAttrModel etcAttrModel = new IgawCommerceProductAttrModel(etc);
                            // Records the purchase against the store order id, using the SKU as
                            // both product id and name, the mapped price, the JP_JPY currency and
                            // the category "item".
                            IgawAdbrix.purchase(
                                    activity,
                                    purchase.getOrderId(),
                                    IgawCommerceProductModel.create(sku, sku, purchaseEvent.getPrice(), 0.0, 1,
                                            IgawCommerce.Currency.JP_JPY,
                                            IgawCommerceProductCategoryModel.create("item"),
                                            etcAttrModel),
                                    IgawCommerce.IgawPaymentMethod.MobilePayment);
                        }

                    } else {
                        // A payload mismatch is reported as a failed purchase, although
                        // consumption was already started above.
                        onFinishedPurchase(false, sku);
                    }
                }
            }
        }
    };

    /**
     * Closes the spinner after a single consume. Success and failure differ only in the log line.
     * The success branch also requires mHelper to be non-null, and onDestroy sets it to null.
     */
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG,
                    "princeofbeautyforeign::Consumption finished. Purchase: " + purchase
                            + ", result: " + result);

            if (!result.isFailure() && mHelper != null) {
                Log.d(TAG, "princeofbeautyforeign::End consumption flow.");
                dismissProgress();
                return;
            }

            Log.d(TAG, "princeofbeautyforeign::End consumption flow. failure");
            dismissProgress();
            return;
        }
    };

    /**
     * Side-story counterpart of mConsumeFinishedListener, checking mHelperSideStory instead of
     * mHelper.
     */
    static IabHelper.OnConsumeFinishedListener mSideStoryConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG,
                    "princeofbeautyforeign::Consumption finished. Purchase: " + purchase
                            + ", result: " + result);

            if (!result.isFailure() && mHelperSideStory != null) {
                Log.d(TAG, "princeofbeautyforeign::End consumption flow.");
                dismissProgress();
                return;
            }

            Log.d(TAG, "princeofbeautyforeign::End consumption flow. failure");
            dismissProgress();
            return;
        }
    };

    /**
     * Closes the spinner when a batch consume ends. It scans the results and stops at the first
     * failure, and an empty result list counts as success. Either way the spinner is dismissed
     * once.
     */
    static IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {


        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            Log.d(TAG,
                    "princeofbeautyforeign::Consumption finished. Purchase: " + purchases.toString()
                            + ", result: " + results.toString());

            for(IabResult result : results){
                // The empty success branch lets the loop continue. Only a failed result, or
                // mHelper being null, ends it early.
                if(!result.isFailure() && mHelper != null){
                }else{
                    Log.d(TAG, "princeofbeautyforeign::End consumption flow. failure");
                    dismissProgress();
                    return;
                }
            }

            Log.d(TAG, "princeofbeautyforeign::End consumption flow.");
            dismissProgress();
        }
    };

    /**
     * Side-story counterpart of mConsumeMultiFinishedListener, checking mHelperSideStory for each
     * result.
     */
    static IabHelper.OnConsumeMultiFinishedListener mSideStoryConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            Log.d(TAG,
                    "princeofbeautyforeign::Consumption finished. Purchase: " + purchases.toString()
                            + ", result: " + results.toString());

            for(IabResult result : results){
                if(!result.isFailure() && mHelperSideStory != null){
                }else{
                    Log.d(TAG, "princeofbeautyforeign::End consumption flow. failure");
                    dismissProgress();
                    return;

                }
            }

            Log.d(TAG, "princeofbeautyforeign::End consumption flow.");
            dismissProgress();
        }
    };

    /**
     * Bonus-story counterpart of mGotInventoryListener. As in the main store, a failed query
     * returns without calling onSuccessGetBonusStoryProductId.
     */
    static IabHelper.QueryInventoryFinishedListener mGotBonusStoryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "princeofbeautyforeign::Query inventory finished.");

            final ArrayList<Purchase> purchaseListBonusStory = new ArrayList<Purchase>();
            if (result.isFailure()) {
                Log.d(TAG, "princeofbeautyforeign::Query inventory finished. failure");
                dismissProgress();
                return;
            }
            Log.d(TAG, "princeofbeautyforeign::Query inventory was successful.");
            /*
             *
             * Check for items we own. Notice that for each purchase, we check
             * the developer payload to see if it's correct! See
             * verifyDeveloperPayload().
             */
            for (String sku : skuListBonusStory) {
                Log.d(TAG, "princeofbeautyforeign::before request comsume:" + sku);
                Purchase purchase = inventory.getPurchase(sku);
                Log.d(TAG, "princeofbeautyforeign::before request comsume:" + purchase);
                if (purchase != null) {
                    Log.d(TAG, "princeofbeautyforeign::We have purchase. Consuming it." + sku);

                    purchaseListBonusStory.add(purchase);

                    // Verifies through the bonus-story method, which reads the same productId +
                    // "payload" key as the other stores.
                    if (verifyDeveloperBonusStoryPayload(purchase)) {
                        Log.d(TAG, "princeofbeautyforeign::server_update::valid payload");
                        onFinishedBonusStoryPurchase(true, sku);
                        Log.d(TAG, "princeofbeautyforeign::onFinishedBonusStoryPurchase::");
                        Log.d(TAG,
                                " ####### Its in the inventory consuming the item !!!!");

                        try {
                            Log.d(TAG,
                                    "########## Send it to Chartboost PIT ###########");

                            SkuDetails item = inventory.getSkuDetails(sku);
                            if (item != null && purchase != null) {
                                String data = purchase.getOriginalJson();
                                String signature = TextUtils
                                        .isEmpty(purchase.getSignature()) ? "test"
                                        : purchase.getSignature();
                                signature = TextUtils.isEmpty(signature) ? "test"
                                        : signature;
                                if (item != null) {
                                    CBAnalytics.trackInAppGooglePlayPurchaseEvent(
                                            item.getTitle(), item.getDescription(),
                                            item.getPrice(), "JPY", purchase.getSku(),
                                            data, signature);
                                }
                            }

                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage());
                        }

                    } else {
                        Log.d(TAG, "princeofbeautyforeign::server_update::invalid payload");
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString(sku + "payload", "");
                        edit.commit();
                        onFinishedBonusStoryPurchase(false, sku);
                    }
                }
            }
            showProgress("", "\u51e6\u7406\u4e2d...");
            // Consumes the owned bonus items through the bonus helper, so the results reach
            // mBonusStoryConsumeMultiFinishedListener.
            mHelperBonusStory.consumeAsync(purchaseListBonusStory,
                    mBonusStoryConsumeMultiFinishedListener);

            getAllBonusStorySkuDetails();
        }
    };

    /**
     * Bonus-story single-consume handler. It dismisses the spinner on success or failure and
     * differs from the others only in checking mHelperBonusStory.
     */
    static IabHelper.OnConsumeFinishedListener mBonusStoryConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG,
                    "princeofbeautyforeign::Consumption finished. Purchase: " + purchase
                            + ", result: " + result);

            if (!result.isFailure() && mHelperBonusStory != null) {
                Log.d(TAG, "princeofbeautyforeign::End consumption flow.");
                dismissProgress();
                return;
            }

            Log.d(TAG, "princeofbeautyforeign::End consumption flow. failure");
            dismissProgress();
            return;
        }
    };


    /**
     * Bonus-story batch-consume handler. It stops at the first failed result, and either way
     * dismisses the spinner once.
     */
    static IabHelper.OnConsumeMultiFinishedListener mBonusStoryConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            Log.d(TAG,
                    "princeofbeautyforeign::Consumption finished. Purchase: " + purchases.toString()
                            + ", result: " + results.toString());

            for(IabResult result : results){
                if(!result.isFailure() && mHelperBonusStory != null){

                }else{
                    Log.d(TAG, "princeofbeautyforeign::End consumption flow. failure");
                    dismissProgress();
                    return;
                }
            }

            Log.d(TAG, "princeofbeautyforeign::End consumption flow.");
            dismissProgress();
        }
    };

    /**
     * Handles side-story purchase results in the same order as mPurchaseFinishedListener. It
     * consumes through mHelperSideStory, reads skuDetailsListSideStory, reports with
     * onFinishedSideStoryPurchase and looks up Adjust data with getSideStoryPurchaseEvent.
     */
    static IabHelper.OnIabPurchaseFinishedListener mSideStoryPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            if (result.isFailure()) {
                return;
            }

            for (String sku : skuListSideStory) {
                if (purchase.getSku().equals(sku)) {
                    showProgress("", "\u51e6\u7406\u4e2d...");
                    // Consumption starts before the payload check, and
                    // mSideStoryConsumeFinishedListener closes the spinner.
                    mHelperSideStory.consumeAsync(purchase, mSideStoryConsumeFinishedListener);

                    // This checks the "payload" key, which is the key createPayload wrote for this
                    // side-story purchase.
                    if (verifyDeveloperPayload(purchase)) {
                        Log.d(TAG,
                                " ####### Its in the inventory consuming the item !!!!");

                        try {
                            Log.d(TAG,
                                    "########## Send it to Chartboost PIT ###########");

                            SkuDetails item = skuDetailsListSideStory.get(sku);
                            if (item != null && purchase != null) {
                                String data = purchase.getOriginalJson();
                                String signature = TextUtils
                                        .isEmpty(purchase.getSignature()) ? "test"
                                        : purchase.getSignature();
                                signature = TextUtils.isEmpty(signature) ? "test"
                                        : signature;

                                if (item != null) {
                                    CBAnalytics.trackInAppGooglePlayPurchaseEvent(
                                            item.getTitle(), item.getDescription(),
                                            item.getPrice(), "JPY", purchase.getSku(),
                                            data, signature);
                                }
                            }

                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage());
                        }
                        onFinishedSideStoryPurchase(true, sku);

                        Log.i(TAG, "OnIabPurchaseFinishedListener::");
                        AdjustPurchaseEvent purchaseEvent = AdjustPurchaseEvent.getSideStoryPurchaseEvent(sku);
                        if(purchaseEvent != null){
                            AdjustEvent adjustEvent = new AdjustEvent(purchaseEvent.getAdjustToken());
                            adjustEvent.setRevenue(purchaseEvent.getPrice(), "JPY");

                            Adjust.trackEvent(adjustEvent);

                            // IGAWorks
                            HashMap<String, String> etc = new HashMap<String, String>();

                            IgawCommerceProductAttrModel etcAttrModel = new IgawCommerceProductAttrModel(etc);
                            IgawAdbrix.purchase(
                                    activity,
                                    purchase.getOrderId(),
                                    IgawCommerceProductModel.create(sku, sku, purchaseEvent.getPrice(), 0.0, 1,
                                            IgawCommerce.Currency.JP_JPY,
                                            IgawCommerceProductCategoryModel.create("item"),
                                            etcAttrModel),
                                    IgawCommerce.IgawPaymentMethod.MobilePayment);
                        }
                    } else {
                        onFinishedSideStoryPurchase(false, sku);
                    }
                }
            }
        }
    };

    /**
     * Handles bonus-story purchase results, mirroring the side-story handler with the bonus
     * helper, cache, callback and getBonusStoryPurchaseEvent.
     */
    static IabHelper.OnIabPurchaseFinishedListener mBonusStoryPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            if (result.isFailure()) {
                return;
            }

            // Only reached after the failure check, so this log always shows false.
            Log.d(TAG, "[Bonus]onIabPurchaseFinished. result.isFailure()="+result.isFailure());

            for (String sku : skuListBonusStory) {
                if (purchase.getSku().equals(sku)) {
                    showProgress("", "\u51e6\u7406\u4e2d...");
                    // As in the other stores, the consume is queued before the payload check.
                    mHelperBonusStory.consumeAsync(purchase, mBonusStoryConsumeFinishedListener);

                    if (verifyDeveloperPayload(purchase)) {
                        Log.d(TAG,
                                " ####### Its in the inventory consuming the item !!!!");

                        try {
                            Log.d(TAG, "########## Send it to Chartboost PIT ###########");

                            SkuDetails item = skuDetailsListBonusStory.get(sku);
                            if (item != null && purchase != null) {
                                String data = purchase.getOriginalJson();
                                String signature = TextUtils
                                        .isEmpty(purchase.getSignature()) ? "test"
                                        : purchase.getSignature();
                                signature = TextUtils.isEmpty(signature) ? "test"
                                        : signature;

                                if (item != null) {
                                    CBAnalytics.trackInAppGooglePlayPurchaseEvent(
                                            item.getTitle(), item.getDescription(),
                                            item.getPrice(), "JPY", purchase.getSku(),
                                            data, signature);
                                }
                            }

                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage());
                        }
                        onFinishedBonusStoryPurchase(true, sku);

                        Log.i(TAG, "OnIabPurchaseFinishedListener::");
                        AdjustPurchaseEvent purchaseEvent = AdjustPurchaseEvent.getBonusStoryPurchaseEvent(sku);
                        if(purchaseEvent != null){
                            AdjustEvent adjustEvent = new AdjustEvent(purchaseEvent.getAdjustToken());
                            adjustEvent.setRevenue(purchaseEvent.getPrice(), "JPY");

                            Adjust.trackEvent(adjustEvent);

                            // IGAWorks
                            HashMap<String, String> etc = new HashMap<String, String>();

                            IgawCommerceProductAttrModel etcAttrModel = new IgawCommerceProductAttrModel(etc);
                            IgawAdbrix.purchase(
                                    activity,
                                    purchase.getOrderId(),
                                    IgawCommerceProductModel.create(sku, sku, purchaseEvent.getPrice(), 0.0, 1,
                                            IgawCommerce.Currency.JP_JPY,
                                            IgawCommerceProductCategoryModel.create("item"),
                                            etcAttrModel),
                                    IgawCommerce.IgawPaymentMethod.MobilePayment);
                        }
                    } else {
                        onFinishedBonusStoryPurchase(false, sku);
                    }
                }
            }
        }
    };

    // Start Activity onCreate onResume
    // end Activity onStop onDestory
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Builds the activity's overlay layers and shared objects. The static fields set here
        // (activity, the window size and the view roots) must exist before the game calls any
        // static bridge method.
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the window gains focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must be read before any get...SkuDetailsList call, because those methods build their
        // helpers from it.
        base64EncodedPublicKey = getString(R.string.google_public_key);



        GA_PROPERTY_ID = getString(R.string.google_analytics_id);

        // Only logged here. onStartedGame reads the same resource again to choose the Adjust
        // environment.
        String is_test_mode = getString(R.string.adjust_is_test_mode);

        Log.i("Adjust::", "Adjust is_test_mode=" + is_test_mode);

        // FileUtil and DebugUtil receive the activity context here. onStartedGame later calls
        // FileUtil.createUUID.
        FileUtil.setContext(this);
        DebugUtil.init(this);
        //
        // サイズの取得
        //
        resource = getResources();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point screenSize = new Point();
        // The display size in pixels becomes the reference for scaling the overlay WebViews.
        disp.getSize(screenSize);

        // activity must be assigned before createAdmobViews and the static helpers below, all of
        // which read it.
        activity = this;
        windowWidth = screenSize.x;
        windowHeight = screenSize.y;

        //
        // Webview
        //

        FrameLayout fl = new FrameLayout(activity);
        // Each addContentView puts a new layer above the earlier ones and above the Cocos2d-x GL
        // view. The order here is therefore the drawing order: WebViews, then the movie layer, the
        // AdMob roots and finally the Adgeneration layouts on top.
        activity.addContentView(fl, new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mWebViewRoot = new LinearLayout(activity);
        mWebViewRoot.setBackgroundColor(Color.TRANSPARENT);
        mWebViewRoot.setOrientation(LinearLayout.VERTICAL);
        mWebViewRoot.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        fl.addView(mWebViewRoot);

        // Rebuilt on each onCreate, so tags registered by a previous activity instance are
        // forgotten.
        mWebViews = new ConcurrentHashMap<Integer, WebView>();

        // A full-screen layer for the opening movie. playOpeningMovie inflates its layout into
        // mVideoViewRoot.
        FrameLayout moviefl = new FrameLayout(activity);
        moviefl.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        activity.addContentView(moviefl, new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        mVideoViewRoot = new LinearLayout(activity);
        mVideoViewRoot.setBackgroundColor(Color.TRANSPARENT);
        mVideoViewRoot.setOrientation(LinearLayout.VERTICAL);
        mVideoViewRoot.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        moviefl.addView(mVideoViewRoot);

        // The helper is built before its container layouts are added below. initAdgRect looks
        // those containers up by id only later, when the game calls it.
        adGenerationHelper = new AdGenerationHelper(this);

        // Must follow the activity assignment. It also restores the banners, reward video and
        // native ad whose unit ids survived in static fields.
        createAdmobViews();//Admob


        // Created once per activity and reused by showProgress and dismissProgress. It cannot be
        // cancelled by the back key.
        _progress = new ProgressDialog(this);
        _progress.setCancelable(false);
        _progress.setIndeterminate(true);
        _progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // These five layouts provide the containers that initAdgRect finds by id: adg_rect,
        // adg_inter_one, adg_inter_two, adg_header and adg_footer.
        View adg_rect = View.inflate(this, R.layout.adg_rect, null);
        addContentView(adg_rect, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View adg_inter_one = View.inflate(this, R.layout.adg_interstitial_one, null);
        addContentView(adg_inter_one, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View adg_inter_two = View.inflate(this, R.layout.adg_interstitial_two, null);
        addContentView(adg_inter_two, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View adg_header = View.inflate(this, R.layout.adg_header, null);
        addContentView(adg_header, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View adg_footer = View.inflate(this, R.layout.adg_footer, null);
        addContentView(adg_footer, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        View inter_one = View.inflate(this, R.layout.adg_interstitial_one, null);
        inter_one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        });
        View inter_two = View.inflate(this, R.layout.adg_interstitial_two, null);
        inter_two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        });


        // findViewById searches the content views added above, so these close buttons come from
        // the interstitial layouts. The lookup must come after those addContentView calls, or it
        // returns null.
        Button adgInterOneClose = findViewById(R.id.adg_inter_one_close);
        adgInterOneClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button asks the helper to hide the first interstitial slot, identified
                // by its ad id and tag.
                showAdgRect(false, activity.getString(R.string.adg_inter_one_adid), AdgAdType_inter_one);
            }
        });
        Button adgInterTwoClose = findViewById(R.id.adg_inter_two_close);
        adgInterTwoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the second interstitial slot in the same way.
                showAdgRect(false, activity.getString(R.string.adg_inter_two_adid), AdgAdType_inter_two);
            }
        });

        // Resets the flag for this activity, so SDK lifecycle forwarding in onResume and onPause
        // waits until onStartedGame sets it.
        isInitializedSDK_ = false;

        // PermissionActivity receives the activity context.
        PermissionActivity.setContext(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, not the one that first started the
        // activity.
        setIntent(intent);
    }

    //-----------------------------------
    // onStart processing after Activity started
    // between onStart before onResume
    //-----------------------------------
    @Override
    protected void onStart() {
        // Starts the reward-video helper if initMovieAd has created one, then starts Chartboost
        // through its static helper.
        Log.i(TAG, "onStart()");
        super.onStart();
        if (admobRewardVideoHelper != null) {
            admobRewardVideoHelper.start();
        }
        ChartboostHelper.start(this);

    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");

        // Sends the time-zone offset to the game on every resume, before super.onResume runs.
        setupTimezone();//最初に時差を取得

        super.onResume();
        // Resumes the Adgeneration ads. The helper is always set by onCreate, and the null check
        // guards anyway.
        if (adGenerationHelper != null) {
            adGenerationHelper.resume();
        }

        // Seeks back to the position saved in onPause, if a movie is playing.
        resumeOpeningMovie();
        // IGAWorks and Adjust hear about resumes only after onStartedGame has initialized them.
        if (isInitializedSDK_) {
            IgawCommon.startSession(this);
            IgawLiveOps.resume(this);
            Adjust.onResume();
        }
        ChartboostHelper.resume(this);
        if (admobNativeHelper != null) {
            admobNativeHelper.resume();
        }
        if (admobRewardVideoHelper != null) {
            admobRewardVideoHelper.resume();
        }
    }

    @Override
    protected void onPause() {
        // Pauses each ad helper, saves the movie position and ends the SDK sessions before
        // super.onPause, mirroring onResume.
        Log.i(TAG, "onPause()");
        if (adGenerationHelper != null) {
            adGenerationHelper.pause();
        }
        pauseOpeningMovie();
        // IGAWorks sessions and Adjust pauses are forwarded only after initialization, matching
        // the check in onResume.
        if (isInitializedSDK_) {
            IgawCommon.endSession();
            Adjust.onPause();
        }
        ChartboostHelper.pause(this);
        if (admobNativeHelper != null) {
            admobNativeHelper.pause();
        }
        if (admobRewardVideoHelper != null) {
            admobRewardVideoHelper.pause();
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        // Stops Chartboost and the reward-video helper before the superclass stops.
        Log.i(TAG, "--> onStop()");

        ChartboostHelper.stop(this);
        if (admobRewardVideoHelper != null) {
            admobRewardVideoHelper.stop();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad helpers and the main billing helper before the superclass destroys the
        // activity.
        Log.i(TAG, "--> onDestroy()");

        ChartboostHelper.destroy(this);
        if (admobRewardVideoHelper != null) {
            admobRewardVideoHelper.destroy();
        }

        // Disposes the main-store billing helper and clears the field. The consume listeners check
        // mHelper for null.
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
        // adGenerationHelper is always set in onCreate, so it is non-null here.
        adGenerationHelper.clean();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each store's request code to its own helper. If that helper is null, control
        // falls through the later branches and ends in super.onActivityResult. The review-mail
        // code reports to the game, and all other codes go straight to the superclass.
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        if (requestCode == RC_REQUEST && mHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to
                // in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            }

        } else if (requestCode == RC_REQUEST_SIDESTORY && mHelperSideStory != null) {
            // Pass on the activity result to the helper for handling
            if (!mHelperSideStory.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to
                // in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            }

        } else if (requestCode == RC_REQUEST_BONUSSTORY && mHelperBonusStory != null) {
            // Pass on the activity result to the helper for handling
            if (!mHelperBonusStory.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to
                // in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            }

        } else if (requestCode == RC_REVIEW_MAIL) {
            // The mail result is reported as success whatever resultCode is.
            Log.i("------------", "----------RC_REVIEW_MAIL---- resultCode = "
                    + resultCode);
            onSendMailResult(true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {

        // Cocos2d-x renders into this surface view. The config chooser asks for 5-6-5 RGB, no
        // alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        Log.d(TAG, "onCreateView()");
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    /**
     * While RecmWebView is shown, back-key events are consumed here. The release posts
     * RecmWebView.goBack to the UI thread, the press is ignored, and both return true, so the
     * superclass never sees the back key. All other keys go to the superclass.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean ret = true;

        // Only ACTION_UP triggers navigation. The key-down of the same press falls into the next
        // branch and is swallowed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && RecmWebView.is_show == true) {
            is_req_back_key = true;
            Log.i("keydown", "KEYCODE_BACK=" + KeyEvent.KEYCODE_BACK + " event=" + event.getKeyCode());

            MainActivity.activity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.i("", "onKeyDown: KEYCODE_BACK");
                    if (is_req_back_key == true) {
                        RecmWebView.goBack();
                        is_req_back_key = false;
                    }
                }
            });

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && RecmWebView.is_show == true) {
            // 何もしない。
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    /**
     * Creates a transparent WebView with JavaScript enabled for a bundled HTML page, registers it
     * under tag_id and stacks it in mWebViewRoot. The position is given in units of a 320-wide
     * layout: left, width and height are scaled to screen pixels, while top is used unscaled.
     */
    static public void ServiceRequestLocalLeft(String load_file, float left, float top, float width, float height, int tag_id) {
        Log.d(TAG, "ServiceRequestLocalLeft:" + tag_id);

        // Coordinates are truncated to int before scaling, so fractional parts are dropped first,
        // e.g. 10.9 becomes 10.
        final int l_left = (int) left;
        final int l_top = (int) top;
        final int l_width = (int) width;
        final int l_height = (int) height;
        final String l_load_file = load_file;
        final int l_tag_id = tag_id;

        // The view is built on the UI thread and this method returns before it exists. Until the
        // runnable runs, ServiceExist reports 0 for this tag.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                WebView v = new WebView(activity);
                v.setBackgroundColor(Color.TRANSPARENT);
                v.getSettings().setJavaScriptEnabled(true);
                v.setHorizontalScrollBarEnabled(false);
                v.setVerticalScrollBarEnabled(false);
                v.setWebViewClient(new WebViewClient() {


                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.d(TAG, "shouldOverrideUrlLoading:" + url);

                        boolean is_launch = false;
                        if (url.length() >= 9 && url.substring(0, 9).equals("native://")) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("native", "http")));
                            activity.startActivity(browserIntent);
                            is_launch = true;

                        } else if (url.length() >= 10 && url.substring(0, 10).equals("natives://")) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("natives", "https")));
                            activity.startActivity(browserIntent);
                            is_launch = true;
                        }
                        return is_launch;
                    }
                });

                //
                // scale from the 320-unit content width to the screen width
                //
                float scale = windowWidth / WEB_VIEW_CONTENT_SIZE;
                // Example with windowWidth 1080: scale is 3.375, so width 100 and height 50 become
                // 337 by 168 pixels, and left 20 becomes 67.
                int v_width = (int)(l_width * scale);
                int v_height = (int)(l_height * scale);
                // Top is not scaled here, while ServiceRequestLocalCenter scales it.
                int v_top = l_top;
                int v_left = (int)(l_left * scale);

                Log.d(TAG, "windowWidth:" + windowWidth);
                Log.d(TAG, "windowHeight:" + windowHeight);
                Log.d(TAG, "l_width:" + l_width);
                Log.d(TAG, "l_height:" + l_height);
                Log.d(TAG, "v_width:" + v_width);
                Log.d(TAG, "v_height:" + v_height);
                Log.d(TAG, "v_top:" + v_top);
                Log.d(TAG, "v_left:" + v_left);


                // The name gets ".html" appended and is read from the app's assets folder.
                String url = String.format("file:///android_asset/%s.html", l_load_file);
                Log.d(TAG, "load url:" + url);

                v.loadUrl(url);

                // A second call with the same tag replaces the map entry. The earlier WebView
                // stays in the layout and can no longer be reached by tag.
                mWebViews.put(l_tag_id, v);

                // In a vertical LinearLayout each child sits below the previous one. Giving the
                // current last child a negative bottom margin equal to its height pulls the new
                // view back up, so every overlay's margins count from the same top edge.
                View last_view = mWebViewRoot.getChildAt(mWebViewRoot.getChildCount() - 1);
                if (last_view != null) {
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) last_view.getLayoutParams();
                    llp.bottomMargin = last_view.getHeight() * -1;
                    last_view.setLayoutParams(llp);
                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(v_width, v_height);
                // The top and left margins place the view inside mWebViewRoot. The right and
                // bottom margins stay 0 until a later view is stacked after it.
                lp.setMargins(v_left, v_top, 0, 0);
                v.setLayoutParams(lp);

                mWebViewRoot.addView(v);
            }
        });
    }

    /**
     * Works like ServiceRequestLocalLeft with three differences: the vertical position is measured
     * from the screen's centre line, 10 scaled units are added to the left edge, and every link
     * opens outside the app.
     */
    static public void ServiceRequestLocalCenter(String load_file, float left, float top, float width, float height, int tag_id) {
        Log.d(TAG, "ServiceRequestLocalCenter:" + tag_id);

        final int l_left = (int) left;
        final int l_top = (int) top;
        final int l_width = (int) width;
        final int l_height = (int) height;
        final String l_load_file = load_file;
        final int l_tag_id = tag_id;

        activity.runOnUiThread(new Runnable() {
            public void run() {

                WebView v = new WebView(activity);
                v.setBackgroundColor(Color.TRANSPARENT);
                v.getSettings().setJavaScriptEnabled(true);
                v.setHorizontalScrollBarEnabled(false);
                v.setVerticalScrollBarEnabled(false);
                v.setWebViewClient(new WebViewClient() {


                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.d(TAG, "shouldOverrideUrlLoading:" + url);

                        if (url.length() >= 6 && url.substring(0, 6).equals("native")) {
                            url = url.replaceFirst("native", "http");
                        }

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(browserIntent);


                        // Returning true for every URL keeps the WebView on its asset page.
                        return true;
                    }
                });

                //
                // scale from the 320-unit content width to the screen width
                //
                float scale = windowWidth / WEB_VIEW_CONTENT_SIZE;
                int v_width = (int)(l_width * scale);
                int v_height = (int)(l_height * scale);
                // Example with windowHeight 1920 and scale 3.375: top -40 gives 960 - 135 = 825,
                // and left 0 gives 33.75, truncated to 33.
                int v_top = (int)(windowHeight / 2.0f + l_top * scale);
                int v_left = (int)(l_left * scale + 10.0f * scale);

                Log.d(TAG, "windowWidth:" + windowWidth);
                Log.d(TAG, "windowHeight:" + windowHeight);
                Log.d(TAG, "l_width:" + l_width);
                Log.d(TAG, "l_height:" + l_height);
                Log.d(TAG, "v_width:" + v_width);
                Log.d(TAG, "v_height:" + v_height);
                Log.d(TAG, "v_top:" + v_top);
                Log.d(TAG, "v_left:" + v_left);


                String url = String.format("file:///android_asset/%s.html", l_load_file);
                Log.d(TAG, "load url:" + url);

                v.loadUrl(url);

                mWebViews.put(l_tag_id, v);

                View last_view = mWebViewRoot.getChildAt(mWebViewRoot.getChildCount() - 1);
                if (last_view != null) {
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) last_view.getLayoutParams();
                    llp.bottomMargin = last_view.getHeight() * -1;
                    last_view.setLayoutParams(llp);
                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(v_width, v_height);
                lp.setMargins(v_left, v_top, 0, 0);
                v.setLayoutParams(lp);

                mWebViewRoot.addView(v);
            }
        });
    }

    /**
     * Returns 1 if a WebView is registered under tag, otherwise 0. It reads the map directly, so a
     * create or remove still queued on the UI thread is not yet reflected.
     */
    static public int ServiceExist(int tag) {
        Log.d(TAG, "ServiceExist:" + tag);

        if (mWebViews.containsKey(tag)) {
            return 1;
        }

        return 0;

    }

    static public void ServiceRemove(int tag) {
        Log.d(TAG, "ServiceRemove:" + tag);

        // Removal runs on the UI thread. An unknown tag does nothing.
        final int l_tag = tag;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                WebView v = mWebViews.get(l_tag);
                if (v != null) {
                    mWebViewRoot.removeView(v);
                    mWebViews.remove(l_tag);

                    // The view that is now last gets its bottom margin reset to 0, so it no longer
                    // pulls up space for a view that is gone.
                    View last_view = mWebViewRoot.getChildAt(mWebViewRoot.getChildCount() - 1);
                    if (last_view != null) {
                        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) last_view.getLayoutParams();
                        llp.bottomMargin = 0;
                        last_view.setLayoutParams(llp);
                    }
                }
            }
        });
    }


    static public void showAidExit() {
        // Builds the exit dialog on the UI thread. "Yes" calls the native cocosEnd, and "No" only
        // closes the dialog.
        Log.i(TAG, "showAidExit()");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("End of application")
                        .setMessage("Are you sure you want to exit the application?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                activity.cocosEnd();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //no process
                            }
                        })
                        .show();
            }
        });
    }


    //================================================
    // NativeAPI: isTablet
    //================================================
    static public boolean isTablet() {
        // Before API 13, a screen-layout size of large or bigger counts as a tablet. From API 13
        // on, a smallest width of at least 600 dp does, e.g. a phone at 411 dp returns false.
        boolean rc = false;

        Context context = activity.getApplicationContext();
        Resources r = context.getResources();
        Configuration configuration = r.getConfiguration();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
                rc = false;
            }else{
                rc = true;
            }

        } else {
            if (configuration.smallestScreenWidthDp < 600) {
                rc = false;
            }else{
                rc = true;
            }
        }
        Log.i(TAG, "  isTablet = " + rc);
        return rc;
    }

    static public void goURL(String urlName, int urlType) {
        // urlType is not used. The URL opens through an ACTION_VIEW intent started on the UI
        // thread.
        Log.d(TAG, "princeofbeautyforeign::goURL");
        final String lc_UrlName = urlName;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(lc_UrlName));
                activity.startActivity(browserIntent);
            }
        });
    }

    static public void saveStill(byte[] data, String saveFilePath){
        // Creates the public Pictures directory if it is missing, then writes the bytes to the
        // file at saveFilePath. Errors are logged, and try-with-resources closes the stream. The
        // write runs on the UI thread.
        final byte [] lc_data = data;
        final String lc_saveFilePath = saveFilePath;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                File savePath = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_PICTURES);
                File saveFile = new File(lc_saveFilePath);
                if (!savePath.exists()) {
                    savePath.mkdir();
                }

                try (FileOutputStream fos = new FileOutputStream(saveFile)) {
                    fos.write(lc_data);
                } catch (Exception e) {
                    Log.e("Debug", e.getMessage());

                }
            }
        });
    }

    /**
     * Unlike goURL, this starts the activity on the calling thread.
     */
    public static void launchUrl(String path){
        //インテントを使って暗黙的に起動
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
        activity.startActivity(i);
    }

    //
    // NativeAPI: 動画再生
    //
    static public void playOpeningMovie(int i_isEnableSkip, final float volume, final int lang) {
        // Plays a bundled movie, chosen by lang, in the full-screen movie layer. volume scales the
        // current music volume. Any non-zero i_isEnableSkip lets a tap end the movie early.
        // Completion and a skip tap both call stopOpeningMovie and then the native
        // openingMovieEnd.
        final boolean isEnableSkip = (i_isEnableSkip != 0);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout fl = (FrameLayout)activity.getLayoutInflater().inflate(R.layout.movie_layout, null);
                fl.setLayoutParams(new ViewGroup.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT)
                );
                mVideoViewRoot.addView(fl);
                mVideoView = fl.findViewById(R.id.movie_videoView);

                int raw_movie;
                // lang 1, 2 and 3 pick opening_movie_fr, 4 picks opening_movie_de, and any other
                // value picks opening_movie_en.
                switch(lang){
                    case 1:
                    case 2:
                    case 3:
                        raw_movie = R.raw.opening_movie_fr;
                        break;
                    case 4:
                        raw_movie = R.raw.opening_movie_de;
                        break;
                    default:
                        raw_movie = R.raw.opening_movie_en;
                        break;
                }
                // An android.resource URI made of the package name and the raw resource id lets
                // VideoView read the movie from the app's resources.
                String filepath = "android.resource://" + activity.getPackageName() + "/" + raw_movie;

                Log.i(TAG, "filepath = " + filepath + " isEnableSkip: " + isEnableSkip);
                fl.setBackgroundColor(Color.TRANSPARENT);
                AudioManager manager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
                // Saves the current music volume, then scales it by volume, e.g. 12 × 0.5 = 6. The
                // int cast truncates, so 0.3 of 5 gives 1.
                old_volume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                manager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(old_volume * volume), 0);
                // setZOrderMediaOverlay lifts the video surface above the GL surface.
                // stopOpeningMovie turns it off again.
                mVideoView.setZOrderMediaOverlay(true);
                mVideoView.setVideoPath(filepath);

                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        // Playback starts only once the media is prepared.
                        mVideoView.start();
                    }
                });

                mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Both completion and skip clean up first and then tell the game the movie
                        // ended.
                        stopOpeningMovie();
                        activity.openingMovieEnd();
                    }
                });

                if(isEnableSkip){
                    // Only with skipping enabled does the frame become clickable and receive the
                    // tap handler.
                    LinearLayout frame = fl.findViewById(R.id.movie_frame);
                    frame.setClickable(true);
                    frame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG, "  onClick");
                            stopOpeningMovie();
                            activity.openingMovieEnd();
                        }
                    });
                }
            }
        });
    }

    static public void stopOpeningMovie() {
        // Writes old_volume back to the music stream, stops and releases the VideoView if one
        // exists, resets the saved position and empties the movie layer.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AudioManager manager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
                manager.setStreamVolume(AudioManager.STREAM_MUSIC, old_volume, 0);

                if (mVideoView != null) {
                    mVideoView.setZOrderMediaOverlay(false);

                    mVideoView.stopPlayback();
                    mVideoView = null;
                }
                seekPoint = 0;
                mVideoViewRoot.removeAllViews();
            }
        });

    }

    static public void pauseOpeningMovie() {
        // Saves the position on the UI thread, so resumeOpeningMovie can seek back after the
        // activity returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null) {
                    seekPoint = mVideoView.getCurrentPosition();
                }
            }
        });
    }

    static public void resumeOpeningMovie() {
        // Only seeks to the saved position; start is not called here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null) {
                    mVideoView.seekTo(seekPoint);
                }
            }
        });
    }

    static void initAdgRect(String location_id, final int tag) {
        // Picks the container for tag and initializes that Adgeneration slot with location_id. The
        // rectangle and both interstitials use initRectangle, while header and footer use their
        // own banner setup. Unknown tags are ignored, as is any call made while the helper is
        // null.
        Log.i("Adgeneration", "initAdgRect() location_id = " +location_id);
        final String location_id_ = location_id;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(adGenerationHelper != null){
                    switch (tag) {
                        case AdgAdType_rect:
                            RelativeLayout ad_container = activity.findViewById(R.id.adg_rect);
                            adGenerationHelper.initRectangle(location_id_, ad_container, AdgAdType_rect);
                            break;
                        case AdgAdType_inter_one:
                            RelativeLayout inter_one_ad_container = activity.findViewById(R.id.adg_inter_one);
                            adGenerationHelper.initRectangle(location_id_, inter_one_ad_container, AdgAdType_inter_one);
                            break;
                        case AdgAdType_inter_two:
                            RelativeLayout inter_two_ad_container = activity.findViewById(R.id.adg_inter_two);
                            adGenerationHelper.initRectangle(location_id_, inter_two_ad_container, AdgAdType_inter_two);
                            break;
                        case AdgAdType_header:
                            RelativeLayout header_ad_container = activity.findViewById(R.id.adg_header);
                            adGenerationHelper.initBannerHeader(location_id_, header_ad_container, AdgAdType_header);
                            break;
                        case AdgAdType_footer:
                            RelativeLayout footer_ad_container = activity.findViewById(R.id.adg_footer);
                            adGenerationHelper.initBannerFooter(location_id_, footer_ad_container, AdgAdType_footer);
                            break;
                    }
                }
            }
        });
    }

    static void showAdgRect(final boolean isShow, final String location_id, final int tag) {

        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(adGenerationHelper != null){
                    adGenerationHelper.showRectangle(isShow, location_id, tag);
                }
            }
        });
    }

    // Local Push
    static public void RequestLocalPush(int pushTimeSec, String message, String label) {
        // Schedules a notification pushTimeSec seconds from now. The multiplication by 1000 is
        // done in int, so pushTimeSec must stay at or below 2147483 (about 24.8 days) to avoid
        // overflow. The label identifies the notification for CancelLocalPush.
        long time = new Date().getTime();

        //指定秒数後に通知
        time += (pushTimeSec * 1000);
        Log.i(TAG, "scheduleLocalNotification::" + new Date(time));

        LocalPushManager.getInstance(activity).setLocalPush(label, message,
                time);
    }

    static public void CancelLocalPush(String label) {
        // Clears the pending notification registered under label.
        LocalPushManager.getInstance(activity).resetLocalPush(label);
    }

    static public int getVersionCode() {
        // Returns 0 when the package-info lookup fails.
        PackageManager pm = activity.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(
                    activity.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    //////////////////////////////////
    //Adgeneration Header広告-----------
    static public void showAdgenerationHeader() {
        // These wrappers post to the UI thread, and showAdgRect posts again. runOnUiThread runs a
        // task at once when it is already on the UI thread, so the second post adds no delay.
        Log.i(TAG, "showAdgenerationHeader()");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                showAdgRect(true, activity.getString(R.string.adg_banner_header_adid), AdgAdType_header);
            }
        });
    }

    static public void hideAdgenerationHeader() {
        Log.i(TAG, "hideAdgenerationHeader()");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                showAdgRect(false, activity.getString(R.string.adg_banner_header_adid), AdgAdType_header);
            }
        });
    }

    //Adgeneration Footer広告-----------
    static public void showAdgenerationFooter() {
        Log.i(TAG, "showAdgenerationFooter()");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                showAdgRect(true, activity.getString(R.string.adg_banner_footer_adid), AdgAdType_footer);
            }
        });
    }

    static public void hideAdgenerationFooter() {
        Log.i(TAG, "hideAdgenerationFooter()");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                showAdgRect(false, activity.getString(R.string.adg_banner_footer_adid), AdgAdType_footer);
            }
        });
    }


    //Adgeneration Interstatial広告-----------
    static public void initAdgenerationInterstatial() {
        // The initialize and show methods here drive only the second interstitial slot,
        // adg_inter_two.
        Log.i(TAG, "initAdgenerationInterstatial()");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                initAdgRect(activity.getString(R.string.adg_inter_two_adid), AdgAdType_inter_two);
            }
        });
    }

    static public void showAdgenerationInterstatial() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                showAdgRect(true, activity.getString(R.string.adg_inter_two_adid), AdgAdType_inter_two);
            }
        });
    }

    // Admob
    //===========
    private static void createAdmobViews(){

        // Adds the AdMob layer. All three roots fill the screen and use gravity to pin their ad to
        // an edge.
        FrameLayout admobfl = new FrameLayout(activity);
        admobfl.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        activity.addContentView(admobfl, new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        mAdmobHeaderViewRoot = new LinearLayout(activity);
        mAdmobHeaderViewRoot.setBackgroundColor(Color.TRANSPARENT);
        mAdmobHeaderViewRoot.setOrientation(LinearLayout.VERTICAL);
        mAdmobHeaderViewRoot.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mAdmobHeaderViewRoot.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        admobfl.addView(mAdmobHeaderViewRoot);

        mAdmobFooterViewRoot = new LinearLayout(activity);
        mAdmobFooterViewRoot.setBackgroundColor(Color.TRANSPARENT);
        mAdmobFooterViewRoot.setOrientation(LinearLayout.VERTICAL);
        mAdmobFooterViewRoot.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mAdmobFooterViewRoot.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        admobfl.addView(mAdmobFooterViewRoot);

        mAdmobRectViewRoot = new LinearLayout(activity);
        mAdmobRectViewRoot.setBackgroundColor(Color.TRANSPARENT);
        mAdmobRectViewRoot.setOrientation(LinearLayout.VERTICAL);
        // The native-ad rectangle root is also pinned to the bottom centre.
        mAdmobRectViewRoot.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mAdmobRectViewRoot.setLayoutParams(
                new ViewGroup.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                )
        );
        admobfl.addView(mAdmobRectViewRoot);

        // Static unit ids survive recreation, but the old AdView belonged to the previous
        // activity. Clearing the view makes showAdmobHeader build a new one in this activity's
        // layout.
        if(mAdmobHeaderUnitId != null){
            mAdmobHeaderView = null;
            showAdmobHeader(mAdmobHeaderUnitId);
        }
        if(mAdmobFooterUnitId != null){
            mAdmobFooterView = null;
            showAdmobFooter(mAdmobFooterUnitId);
        }

        // Rebuilds the reward-video helper with the stored id and retry time, so it keeps working
        // after a recreation.
        if(admobRewardVideoUnitId != null){
            initMovieAd(
                    BaseHelper.AD_MOVIE_INIT_DIRECT,
                    BaseHelper.AD_MOVIE_TYPE_Admob,
                    admobRewardVideoUnitId,
                    admobRewardedVideoRetryTimerExpires
            );
        }
        if(admobNativeRectUnitId != null){
            initAdmobNativeAd(admobNativeRectUnitId);
        }
    }

    static public void showAdmobHeader(final String unitID){
        // The first call creates a standard banner, adds it to the header root and loads an ad.
        // Later calls only make the existing view visible again, even if unitID differs. The id is
        // stored for createAdmobViews.
        Log.i(TAG, "showAdmobHeader()");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                mAdmobHeaderUnitId = unitID;
                if( mAdmobHeaderView != null ){
                    mAdmobHeaderView.setVisibility(View.VISIBLE);
                }else{
                    mAdmobHeaderView = new AdView(activity);
                    mAdmobHeaderView.setLayoutParams(
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                    );
                    mAdmobHeaderView.setAdSize(AdSize.BANNER);
                    mAdmobHeaderView.setAdUnitId(unitID);
                    mAdmobHeaderView.setVisibility(View.VISIBLE);

                    mAdmobHeaderViewRoot.addView(mAdmobHeaderView);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdmobHeaderView.loadAd(adRequest);
                }
            }
        });
    }

    static public void hideAdmobHeader(){
        // Hiding keeps the view and its loaded ad. INVISIBLE still reserves the view's layout
        // space.
        Log.i(TAG, "hideAdmobHeader()");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if( mAdmobHeaderView != null ){
                    mAdmobHeaderView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    static public void showAdmobFooter(final String unitID){
        // Footer counterpart of showAdmobHeader, placed in the bottom-pinned root.
        Log.i(TAG, "showAdmobFooter()");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                mAdmobFooterUnitId = unitID;
                if( mAdmobFooterView != null ){
                    mAdmobFooterView.setVisibility(View.VISIBLE);
                }else {
                    mAdmobFooterView = new AdView(activity);
                    mAdmobFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mAdmobFooterView.setAdSize(AdSize.BANNER);
                    mAdmobFooterView.setAdUnitId(unitID);
                    mAdmobFooterView.setVisibility(View.VISIBLE);

                    mAdmobFooterViewRoot.addView(mAdmobFooterView);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdmobFooterView.loadAd(adRequest);
                }
            }
        });
    }

    static public void hideAdmobFooter(){
        Log.i(TAG, "hideAdmobFooter()");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if( mAdmobFooterView != null ){
                    mAdmobFooterView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    static public void initAdmobInterstatial(final String unitID){
        // Initializes the AppLovin SDK before creating the interstitial helper. Each call replaces
        // any earlier helper.
        Log.i(TAG, "initAdmobInterstatial()");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AppLovinSdk.initializeSdk(activity);
                mAdmobInterstitialHelper = new AdmobInterstitialHelper(activity);
                mAdmobInterstitialHelper.initAdmobInterstatial(unitID);
            }
        });
    }

    static public boolean isReadyAdmobInterstatial(){
        // Returns false until initAdmobInterstatial's posted runnable has created the helper.
        return (mAdmobInterstitialHelper == null) ? false : mAdmobInterstitialHelper.isReadyAdmobInterstatial();
    }

    static public void forceReloadAdmobInterstatial(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if( mAdmobInterstitialHelper != null ){
                    mAdmobInterstitialHelper.forceReloadAdmobInterstatial();
                }
            }
        });
    }

    static public void showAdmobInterstatial(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if( mAdmobInterstitialHelper != null ){
                    mAdmobInterstitialHelper.showAdmobInterstatial();
                }
            }
        });
    }

    static public void initAdmobNativeAd(String unit_id){
        // Stores the unit id for recreation and builds a new native helper that renders into
        // mAdmobRectViewRoot. Each call replaces the previous helper.
        final String lc_unit_id = unit_id;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                admobNativeRectUnitId = lc_unit_id;
                admobNativeHelper = new AdmobNativeHelper(activity);
                admobNativeHelper.init(lc_unit_id, mAdmobRectViewRoot);
            }
        });
    }

    static public void showAdmobNativeAd(){
        // The null check runs on the caller's thread. A call made right after initAdmobNativeAd,
        // before its runnable has run, does nothing.
        if( admobNativeHelper != null ){
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    admobNativeHelper.show();
                }
            });
        }
    }

    static public void hideAdmobNativeAd(){
        if( admobNativeHelper != null ){
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    admobNativeHelper.hide();
                }
            });
        }
    }

    // onSetup on InApppurchase
    // ____________________________________________________________________
    static public void getSkuDetailsList(final String[] list) {
        // Starts the main store: it shows the spinner, copies the SKU ids, creates a new IabHelper
        // and runs setup. On success the flow continues in mGotInventoryListener. On failure only
        // the spinner is closed.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                showProgress("");
                skuList = new ArrayList<String>();
                int size = list.length;
                for (int i = 0; i < size; i++) {
                    skuList.add(list[i]);
                }

                mHelper = new IabHelper(activity, base64EncodedPublicKey);
                mHelper.enableDebugLogging(false);

                Log.d(TAG, "princeofbeautyforeign::Starting setup.");
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        Log.d(TAG, "princeofbeautyforeign::Setup finished.");

                        // A setup failure only closes the spinner. The game gets no product
                        // callback.
                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            dismissProgress();
                            return;
                        }

                        // Hooray, IAB is fully set up. Now, let's get an
                        // inventory
                        // of stuff we own.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                });
            }
        });
    }

    static public void getSideStorySkuDetailsList(final String[] list) {
        // Side-story counterpart of getSkuDetailsList. A setup failure here also only closes the
        // spinner.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                showProgress("");
                skuListSideStory = new ArrayList<String>();
                int size = list.length;
                for (int i = 0; i < size; i++) {
                    skuListSideStory.add(list[i]);
                }

                mHelperSideStory = new IabHelper(activity, base64EncodedPublicKey);
                mHelperSideStory.enableDebugLogging(false);

                Log.d(TAG, "princeofbeautyforeign::Starting setup.");
                mHelperSideStory.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        Log.d(TAG, "princeofbeautyforeign::Setup finished.");

                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            dismissProgress();
                            return;
                        }
                        mHelperSideStory.queryInventoryAsync(mGotSideStoryInventoryListener);
                    }
                });
            }
        });
    }

    /**
     * Loads details for every SKU in skuList, caches them in skuDetailsList and passes parallel
     * arrays of ids, titles, descriptions and prices to onSuccessGetProductId. If the query
     * throws, returns null or finds a SKU without details, it closes the spinner and makes no
     * callback.
     */
    static public void getAllSkuDetails() {

        Thread getProductsThread = new Thread(new Runnable() {
            // Declared as a field of the runnable, so both the catch block and the loop can clear
            // it.
            boolean hasProductID = true;

            @Override
            public void run() {

                Log.d(TAG, "princeofbeautyforeign::getAllSkuDetails:start");
                Inventory inv = null;
                try {
                    inv = mHelper.queryInventory(true, skuList);
                } catch (IabException e) {
                    Log.d(TAG, "princeofbeautyforeign::getAllSkuDetails:IabException");
                    e.printStackTrace();
                    hasProductID = false;
                }
                if (inv == null || hasProductID == false) {
                    hasProductID = false;
                } else {
                    int size = skuList.size();
                    Log.d(TAG, "princeofbeautyforeign::getAllSkuDetails::" + size);

                    // The arrays are sized to the full list. p always equals i, because the loop
                    // stops at the first missing SKU instead of skipping it.
                    String[] productIDs = new String[size];
                    String[] titles = new String[size];
                    String[] descs = new String[size];
                    String[] prices = new String[size];

                    int p = 0;
                    for (int i = 0; i < size; i++) {
                        if (!inv.hasDetails(skuList.get(i))) {
                            hasProductID = false;
                            break;
                        }

                        SkuDetails item = inv.getSkuDetails(skuList.get(i));
                        // Entries are cached as they are read, so details fetched before a missing
                        // SKU stay in the cache even when the callback is skipped.
                        skuDetailsList.put(item.getSku(), item);

                        prices[p] = item.getPrice();
                        productIDs[p] = item.getSku();
                        titles[p] = item.getTitle();
                        descs[p] = item.getDescription();
                        p++;

                        Log.d(TAG, "princeofbeautyforeign::getAllSkuDetails::price:"
                                + item.getPrice());
                        Log.d(TAG, "princeofbeautyforeign::getAllSkuDetails::productID:"
                                + item.getSku());
                        Log.d(TAG, "princeofbeautyforeign::getAllSkuDetails::title:"
                                + item.getTitle());
                        Log.d(TAG, "princeofbeautyforeign::getAllSkuDetails::desc:"
                                + item.getDescription());
                    }

                    if (hasProductID) {
                        dismissProgress();
                        onSuccessGetProductId(productIDs, titles, descs, prices);
                    }
                }
                if (!hasProductID) {
                    dismissProgress();
                }
            }
        });
        // Calling run() executes the body on the current thread, not a new one, so queryInventory
        // runs synchronously in the caller.
        getProductsThread.run();
    }

    static public void getAllSideStorySkuDetails() {
        // Side-story counterpart of getAllSkuDetails. On any failure it calls
        // onSuccessGetSideStoryProductId with four nulls.
        Thread getProductsThread = new Thread(new Runnable() {
            boolean hasProductID = true;

            @Override
            public void run() {

                Log.d(TAG, "princeofbeautyforeign::getAllSkuDetails:start");
                Inventory inv = null;
                try {
                    inv = mHelperSideStory.queryInventory(true, skuListSideStory);
                } catch (IabException e) {
                    Log.d(TAG, "princeofbeautyforeign::getAllSkuDetails:IabException");
                    e.printStackTrace();
                    hasProductID = false;
                }
                if (inv == null || hasProductID == false) {
                    hasProductID = false;
                } else {
                    int size = skuListSideStory.size();
                    Log.d(TAG, "princeofbeautyforeign::getAllSkuDetails::" + size);

                    String[] productIDs = new String[size];
                    String[] titles = new String[size];
                    String[] descs = new String[size];
                    String[] prices = new String[size];

                    int p = 0;
                    for (int i = 0; i < size; i++) {
                        if (!inv.hasDetails(skuListSideStory.get(i))) {
                            hasProductID = false;
                            break;
                        }

                        SkuDetails item = inv.getSkuDetails(skuListSideStory.get(i));
                        skuDetailsListSideStory.put(item.getSku(), item);

                        prices[p] = item.getPrice();
                        productIDs[p] = item.getSku();
                        titles[p] = item.getTitle();
                        descs[p] = item.getDescription();
                        p++;

                        Log.d(TAG, "princeofbeautyforeign::getAllSideStorySkuDetails::price:"
                                + item.getPrice());
                        Log.d(TAG, "princeofbeautyforeign::getAllSideStorySkuDetails::productID:"
                                + item.getSku());
                        Log.d(TAG, "princeofbeautyforeign::getAllSideStorySkuDetails::title:"
                                + item.getTitle());
                        Log.d(TAG, "princeofbeautyforeign::getAllSideStorySkuDetails::desc:"
                                + item.getDescription());
                    }

                    if (hasProductID) {
                        dismissProgress();
                        onSuccessGetSideStoryProductId(productIDs, titles, descs, prices);
                    }
                }
                if (!hasProductID) {
                    dismissProgress();
                    onSuccessGetSideStoryProductId(null, null, null, null);
                }
            }
        });
        // As in the main store, run() executes on the current thread.
        getProductsThread.run();
    }

    static public void getBonusStorySkuDetailsList(final String[] list) {
        // Bonus-story counterpart of getSkuDetailsList. This helper has debug logging turned on.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                showProgress("");
                skuListBonusStory = new ArrayList<String>();
                int size = list.length;
                for (int i = 0; i < size; i++) {
                    skuListBonusStory.add(list[i]);
                }

                mHelperBonusStory = new IabHelper(activity, base64EncodedPublicKey);
                mHelperBonusStory.enableDebugLogging(true);

                Log.d(TAG, "princeofbeautyforeign::Starting setup.");
                mHelperBonusStory.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        Log.d(TAG, "princeofbeautyforeign::Setup finished.");

                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            dismissProgress();
                            return;
                        }

                        // Hooray, IAB is fully set up. Now, let's get an
                        // inventory
                        // of stuff we own.
                        mHelperBonusStory.queryInventoryAsync(mGotBonusStoryInventoryListener);
                    }
                });
            }
        });
    }

    static public void getAllBonusStorySkuDetails() {
        // Bonus-story counterpart of getAllSkuDetails. On any failure it calls
        // onSuccessGetBonusStoryProductId with four nulls.
        Thread getProductsThread = new Thread(new Runnable() {
            boolean hasProductID = true;

            @Override
            public void run() {

                Log.d(TAG, "princeofbeautyforeign::getAllSkuDetails:start");
                Inventory inv = null;
                try {
                    inv = mHelperBonusStory.queryInventory(true, skuListBonusStory);
                } catch (IabException e) {
                    Log.d(TAG, "princeofbeautyforeign::getAllSkuDetails:IabException");
                    e.printStackTrace();
                    hasProductID = false;
                }
                if (inv == null || hasProductID == false) {
                    hasProductID = false;
                } else {
                    int size = skuListBonusStory.size();
                    Log.d(TAG, "princeofbeautyforeign::getAllSkuDetails::" + size);

                    String[] productIDs = new String[size];
                    String[] titles = new String[size];
                    String[] descs = new String[size];
                    String[] prices = new String[size];

                    int p = 0;
                    for (int i = 0; i < size; i++) {
                        if (!inv.hasDetails(skuListBonusStory.get(i))) {
                            hasProductID = false;
                            break;
                        }

                        SkuDetails item = inv.getSkuDetails(skuListBonusStory.get(i));
                        skuDetailsListBonusStory.put(item.getSku(), item);

                        prices[p] = item.getPrice();
                        productIDs[p] = item.getSku();
                        titles[p] = item.getTitle();
                        descs[p] = item.getDescription();
                        p++;

                        Log.d(TAG, "princeofbeautyforeign::getAllBonusStorySkuDetails::price:"
                                + item.getPrice());
                        Log.d(TAG, "princeofbeautyforeign::getAllBonusStorySkuDetails::productID:"
                                + item.getSku());
                        Log.d(TAG, "princeofbeautyforeign::getAllBonusStorySkuDetails::title:"
                                + item.getTitle());
                        Log.d(TAG, "princeofbeautyforeign::getAllBonusStorySkuDetails::desc:"
                                + item.getDescription());
                    }

                    if (hasProductID) {
                        dismissProgress();
                        onSuccessGetBonusStoryProductId(productIDs, titles, descs, prices);
                    }
                }
                if (!hasProductID) {
                    dismissProgress();
                    onSuccessGetBonusStoryProductId(null, null, null, null);
                }
            }
        });
        getProductsThread.run();
    }

    static public void purchaseProductId(final String productId) {

        // Launches the purchase UI with a new payload. The result comes back through
        // onActivityResult with RC_REQUEST and then mPurchaseFinishedListener. onPurchase tells
        // the game right after the launch, before any result. mHelper must already exist from
        // getSkuDetailsList.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                // createPayload runs as an argument, so the new payload is committed to
                // preferences before the flow starts.
                mHelper.launchPurchaseFlow(activity, productId, RC_REQUEST,
                        mPurchaseFinishedListener, createPayload(productId));

                onPurchase(productId);
            }
        });
    }

    //サイドストーリー用購入
    static public void purchaseSideStoryProductId(final String productId) {

        // Side-story purchase. RC_REQUEST_SIDESTORY makes onActivityResult hand the result to
        // mHelperSideStory.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                mHelperSideStory.launchPurchaseFlow(activity, productId, RC_REQUEST_SIDESTORY,
                        mSideStoryPurchaseFinishedListener, createPayload(productId));

                onSideStoryPurchase(productId);
            }
        });
    }

    //ボーナスストーリー用購入
    static public void purchaseBonusStoryProductId(final String productId) {

        // Bonus-story purchase. RC_REQUEST_BONUSSTORY makes onActivityResult hand the result to
        // mHelperBonusStory.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                mHelperBonusStory.launchPurchaseFlow(activity, productId, RC_REQUEST_BONUSSTORY,
                        mBonusStoryPurchaseFinishedListener, createPayload(productId));

                onBonusStoryPurchase(productId);
            }
        });
    }

    // -----+----------
    // Generate a payload from the current time and
    // store it per product for later verification
    // ----------------------------------
    static String createPayload(String productId) {

        // Takes the MD5 of the formatted current time and Base64-encodes it; the 16 digest bytes
        // become a 24-character string. The result is stored under productId + "payload" and
        // returned. If MD5 or UTF-8 is unavailable, the plain time string is stored instead.
        Date date = new java.util.Date();
        // The pattern includes milliseconds and the time zone, so payloads made in different
        // milliseconds differ. getBytes uses the platform's default charset.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd(EE)HH:mm:ss.SSSzz");
        String time = df.format(date);

        String payload = time;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] src = digest.digest(time.getBytes());
            byte[] dst = Base64.encodeBase64(src);
            payload = new String(dst, "UTF-8");

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // save payloed
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(activity);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(productId + "payload", payload);
        // commit writes synchronously, so the value is stored before launchPurchaseFlow uses it.
        edit.commit();
        return payload;
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    static boolean verifyDeveloperPayload(Purchase p) {

        // Returns true only when the purchase's developer payload equals the value stored for its
        // SKU. An absent key reads as an empty string.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        String lc_payload = pref.getString(p.getSku() + "payload", "");
        String payload = p.getDeveloperPayload();
        return payload.equals(lc_payload);
    }

    //サイドストーリーのデベロッパーペイロード
    static boolean verifyDeveloperSideStoryPayload(Purchase p) {
        // Reads the same productId + "payload" key as verifyDeveloperPayload, so both give the
        // same answer for a given SKU.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        String lc_payload = pref.getString(p.getSku() + "payload", "");
        String payload = p.getDeveloperPayload();
        return payload.equals(lc_payload);
    }

    //ボーナスストーリーのデベロッパーペイロード
    static boolean verifyDeveloperBonusStoryPayload(Purchase p) {
        // Same key and comparison as the two verify methods above.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        String lc_payload = pref.getString(p.getSku() + "payload", "");
        String payload = p.getDeveloperPayload();
        return payload.equals(lc_payload);
    }


    // -----
    // dialog
    // ----------------------------------
    protected static void showProgress(String title) {
        // Shows the shared dialog with the default loading message.
        final String lc_title = title;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress(lc_title, "\u30ed\u30fc\u30c9\u4e2d...");

            }
        });
    }

    protected static void showProgress(String title, String pMessage) {
        // Sets the text and shows the shared dialog on the UI thread. Calling it while the dialog
        // is showing only changes the title and message.
        final String lc_title = title;
        final String lc_message = pMessage;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _progress.setTitle(lc_title);
                _progress.setMessage(lc_message);
                _progress.show();

            }
        });
    }

    protected static void dismissProgress() {
        // Cancels the dialog only when it is showing. It runs on the calling thread.
        if (_progress.isShowing()) {
            _progress.cancel();
        }
    }

    // SEND MAIL
    // ___________________________________________________________________

    static public void sendMail(String address, String subject, String text) {
        // Opens a mail app with the address, subject and body. ACTION_SENDTO with a mailto URI
        // makes only mail apps match.
        final String lc_address = address;
        final String lc_subject = subject;
        final String lc_text = text;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"+lc_address));
                intent.putExtra(Intent.EXTRA_SUBJECT, lc_subject);
                intent.putExtra(Intent.EXTRA_TEXT, lc_text);
                activity.startActivity(intent);
            }
        });

    }

    static public void sendMailForReview(String address, String subject, String text) {
        // Builds the same mail intent but starts it for a result. onActivityResult then calls
        // onSendMailResult(true).
        final String lc_address = address;
        final String lc_subject = subject;
        final String lc_text = text;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"+lc_address));
                intent.putExtra(Intent.EXTRA_SUBJECT, lc_subject);
                intent.putExtra(Intent.EXTRA_TEXT, lc_text);
                activity.startActivityForResult(intent, RC_REVIEW_MAIL);
            }
        });

    }

    //-------------
    //  広告ムービー
    //-------------
    static public void initMovieAd(int init_target, int movie_type, String id_str, int retryTimerExpires){
        // Acts only on AD_MOVIE_INIT_DIRECT with AD_MOVIE_TYPE_Admob. It stores the unit id and
        // retry time for recreation, builds a new reward-video helper, and forwards the helper's
        // finish callback to onAdmobRewardVideoFinished. Other combinations are ignored.
        final int lc_init_target = init_target;
        final int lc_movie_type = movie_type;
        final String lc_id_str = id_str;
        final int lc_retryTimerExpires = retryTimerExpires;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                if( lc_init_target == BaseHelper.AD_MOVIE_INIT_DIRECT ){
                    if(
                            lc_movie_type == BaseHelper.AD_MOVIE_TYPE_Admob
                    ){
                        admobRewardVideoUnitId = lc_id_str;
                        admobRewardedVideoRetryTimerExpires = lc_retryTimerExpires;
                        // The helper field belongs to the instance, so this static code writes it
                        // through activity.
                        activity.admobRewardVideoHelper = new AdmobRewardVideoHelper();
                        activity.admobRewardVideoHelper.init(lc_id_str, lc_retryTimerExpires, activity, new MovieAdFinishListener(){
                            @Override
                            public void onAdFinished(boolean isShown, int req_code) {
                                onAdmobRewardVideoFinished(isShown, req_code);
                            }
                            @Override
                            public void onCloseEndCard() {
                            }
                        });
                    }
                }
            }
        });
    }

    static public int getAdmobRewardVideoState() {
        // -1 means no helper exists yet. Any other value comes from the helper.
        return (activity.admobRewardVideoHelper == null) ? -1 : activity.admobRewardVideoHelper.getState();
    }

    static public boolean isReadyAdmobRewardVideo() {
        return (activity.admobRewardVideoHelper == null) ? false : activity.admobRewardVideoHelper.isReady();
    }

    static public void showAdmobRewardVideo(int req_code) {
        // With no helper, the game is told at once that the video was not shown, so it is not left
        // waiting for a callback.
        final int lc_req_code =  req_code;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if( activity.admobRewardVideoHelper == null ){
                    onAdmobRewardVideoFinished(false, lc_req_code);
                }else{
                    activity.admobRewardVideoHelper.show(lc_req_code);
                }
            }
        });
    }

    /**
     * Implemented in the native library. It receives whether the reward video was shown and the
     * caller's request code.
     */
    static public native void onAdmobRewardVideoFinished(boolean isShown, int req_code);

    //---------------------------------------------------------
    // Advertising rewards movie
    static public int getAdColonyState(int req_code) {
        // These AdColony entry points report state -1, never report ready, and showing does
        // nothing, so the game always sees this network as unavailable.
        return -1;
    }

    static public boolean isReadyAdColony(int req_code) {
        return false;
    }

    static public void showAdColony(int req_code) {
    }

    //---------------------------------------------------------
    // Advertising rewards movie
    static public int getMaioState(int req_code) {
        // maio entry points return the same unavailable values as AdColony.
        return -1;
    }

    static public boolean isReadyMaio(int req_code){
        return false;
    }

    static public void showMaio(int req_code) {
    }

    //---------------------------------------------------------
    // Advertising rewards movie
    static public int getVungleState() {
        // Vungle entry points return the same unavailable values.
        return -1;
    }

    static public boolean isReadyVungle(){
        return false;
    }

    static public void showVungle(int req_code) {
    }

    //---------------------------------------------------------
    // Advertising rewards movie
    static public int getSmaadState(int req_code) {
        // Smaad entry points return the same unavailable values.
        return -1;
    }

    static public boolean isReadySmaad(int req_code){
        return false;
    }

    static public void showSmaad(int req_code) {
    }

    static public void showRecmWebView(String url) {
        // Delegates to RecmWebView. dispatchKeyEvent sends the back key there while it is shown.
        RecmWebView.loadurl(activity, url);
    }

    /**
     * Native callback for sendMailForReview, reached through onActivityResult.
     */
    static public native void onSendMailResult(boolean isOk);

    public native void keyBackEvent();

    // -- Purchase Callback
    static public native void onSuccessGetProductId(String[] productIds, String[] titles, String[] descs, String[] prices);

    /**
     * Native receivers for the store product lists. Null arrays mean no list is available.
     */
    static public native void onSuccessGetSideStoryProductId(String[] productIds, String[] titles, String[] descs, String[] prices);

    static public native void onSuccessGetBonusStoryProductId(String[] productIds, String[] titles, String[] descs, String[] prices);

    /**
     * Called right after a purchase flow is launched, before its result is known.
     */
    static public native void onPurchase(String productId);

    static public native void onSideStoryPurchase(String productId);

    static public native void onBonusStoryPurchase(String productId);

    /**
     * The boxed Boolean is true when the stored payload matched the purchase.
     */
    static public native void onFinishedPurchase(Boolean success, String sku);

    static public native void onFinishedSideStoryPurchase(Boolean success, String sku);

    static public native void onFinishedBonusStoryPurchase(Boolean success, String sku);

    // -- Language Callback
    static public native void onSelectedLanguage(int lang);

    /**
     * Called after the opening movie has been stopped and cleaned up.
     */
    public native void openingMovieEnd();

    /**
     * Receives the zone offset in minutes from setupTimezone.
     */
    static public native void setTimezoneOffset(int min);

    public native void addTicket(int id);

    static public native void enableBGMSound(boolean enable);

    public native void cocosEnd();

    public native void showAfterBanner(boolean show);

    /**
     * Sends the default zone's raw offset to the game in minutes, e.g. UTC+9 is 32400000 ms, which
     * becomes 540 minutes. getRawOffset ignores daylight saving, so the value does not change with
     * the season.
     */
    void setupTimezone(){
        TimeZone timezone = TimeZone.getDefault();
        long rawOffset_ms = timezone.getRawOffset(); // ms
        Log.i("-------------", "-------------------------");
        Log.i("-------------", "timezone.getRawOffset()");
        Log.i("-------------", "  " + rawOffset_ms + "[ms]");
        Log.i("-------------", "  " + rawOffset_ms / 1000 + "[sec]");
        Log.i("-------------", "  " + rawOffset_ms / 1000 / 60 + "[min]");
        Log.i("-------------", "  " + rawOffset_ms / 1000 / 60 / 60 + "[hour]");
        setTimezoneOffset((int)(rawOffset_ms / 1000 / 60));
    }

    static public void showSelectLangListView(int lang){
        // Shows a list of three language names that cannot be cancelled. lang only chooses the
        // title: 1 picks title_4, 2 picks title_5, and anything else picks title_1. The tapped row
        // is converted to the game's code (row 1 to 3, row 2 to 4, row 0 to 0) and passed to
        // onSelectedLanguage.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                CharSequence items[] = new CharSequence[]{
                        activity.getString(R.string.lang_select_1),
                        activity.getString(R.string.lang_select_4),
                        activity.getString(R.string.lang_select_5),
                };

                AlertDialog.Builder listDlg = new AlertDialog.Builder(activity);

                int list_title;
                switch(lang){
                    case 1:
                        list_title = R.string.lang_select_list_title_4;
                        break;
                    case 2:
                        list_title = R.string.lang_select_list_title_5;
                        break;
                    default:
                        list_title = R.string.lang_select_list_title_1;
                        break;
                }

                listDlg.setTitle(activity.getString(list_title));
                listDlg.setItems( items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("SelectLang", "  onclick: which="+which);
                        int select_lang;
                        switch(which){
                            case 1:
                                select_lang = 3;
                                break;
                            case 2:
                                select_lang = 4;
                                break;
                            default:
                                select_lang = 0;
                                break;
                        }
                        onSelectedLanguage(select_lang);
                    }
                });
                // With cancelling disabled, picking a row is the only way to close the dialog.
                listDlg.setCancelable(false);
                listDlg.create().show();
            }
        });
    }

    //---------------------------------------------------------
    // Chartboost
    public void initCB(){
        // Builds the Chartboost helper and sends its finish and end-card events to the native
        // callbacks. Until this runs, the static Chartboost methods below report unavailable or do
        // nothing.
        mChartboostHelper = new ChartboostHelper();
        mChartboostHelper.init(activity, new MovieAdFinishListener(){
            @Override
            public void onAdFinished(boolean isShown, int req_code) {
                onCBAdFinished(isShown, req_code);
            }
            @Override
            public void onCloseEndCard() {
                onCBCloseEndCard();
            }
        });
    }

    static public native void onCBAdFinished(boolean isShown, int req_code);
    static public native void onCBCloseEndCard();
    /**
     * req_code is not used. The state is for the reward-movie location, and -1 means no helper.
     */
    static public int getCBMovieState(int req_code) {
        return (activity.mChartboostHelper == null) ? -1 : activity.mChartboostHelper.getState(
                activity.getString(R.string.chartboost_location_reward_movie)
        );
    }
    static public boolean isReadyCBMovie(int req_code) {
        return (activity.mChartboostHelper == null) ? false : activity.mChartboostHelper.isReady(
                activity.getString(R.string.chartboost_location_reward_movie)
        );
    }
    /**
     * Reports a failed show at once when there is no helper or the reward movie is not ready, so
     * the game is not left waiting.
     */
    static public void showCBMovie(int req_code) {
        final int lc_req_code =  req_code;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if( activity.mChartboostHelper == null ){
                    onCBAdFinished(false, lc_req_code);
                }else{
                    if( activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_reward_movie)) ){
                        activity.mChartboostHelper.show(activity.getString(R.string.chartboost_location_reward_movie), lc_req_code);
                    }else{
                        onCBAdFinished(false, lc_req_code);
                    }
                }
            }
        });
    }
    //---------------------------------------------------------
    // Chartboost startup interstitial
    static int getCBInterstitialState() {
        // State of the startup-interstitial location, or -1 without a helper.
        return (activity.mChartboostHelper == null) ? -1 : activity.mChartboostHelper.getState(
                activity.getString(R.string.chartboost_location_startup_interstitial)
        );
    }
    static public boolean isReadyCBInterstitial(){
        return (activity.mChartboostHelper == null) ? false : activity.mChartboostHelper.isReady(
                activity.getString(R.string.chartboost_location_startup_interstitial)
        );
    }
    /**
     * Shows the startup interstitial only when it is ready, passing request code 0. Otherwise
     * nothing happens and no callback is sent.
     */
    static public void showCBInterstitial() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if( activity.mChartboostHelper != null ){
                    if( activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_startup_interstitial)) ){
                        activity.mChartboostHelper.show(activity.getString(R.string.chartboost_location_startup_interstitial), 0);
                    }
                }
            }
        });
    }
    //---------------------------------------------------------
    // Chartboost story end interstitial
    static public int getCBStoryEndInterstitialMovieState() {
        // The story-end interstitial uses the location string chartboost_location_admob_location.
        return (activity.mChartboostHelper == null) ? -1 : activity.mChartboostHelper.getState(
                activity.getString(R.string.chartboost_location_admob_location)
        );
    }
    static public boolean isReadyCBStoryEndInterstitial(){
        return (activity.mChartboostHelper == null) ? false : activity.mChartboostHelper.isReady(
                activity.getString(R.string.chartboost_location_admob_location)
        );
    }
    /**
     * Shows the story-end interstitial only when it is ready, with request code 0, and sends no
     * callback otherwise.
     */
    static public void showCBStoryEndInterstitial() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if( activity.mChartboostHelper != null ){
                    if( activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_admob_location)) ){
                        activity.mChartboostHelper.show(activity.getString(R.string.chartboost_location_admob_location), 0);
                    }
                }
            }
        });
    }
    //---------------------------------------------------------
    // Chartboost caching
    static public void cacheCBMovie() {
        // The caching methods ask the helper to cache an ad for their location. They do nothing
        // without a helper.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if( activity.mChartboostHelper != null ){
                    activity.mChartboostHelper.cacheAd(
                            activity.getString(R.string.chartboost_location_reward_movie)
                    );
                }
            }
        });
    }
    static public void cacheCBInterstitial() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if( activity.mChartboostHelper != null ){
                    activity.mChartboostHelper.cacheAd(
                            activity.getString(R.string.chartboost_location_startup_interstitial)
                    );
                }
            }
        });
    }
    static public void cacheCBStoryEndInterstitial() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if( activity.mChartboostHelper != null ){
                    activity.mChartboostHelper.cacheAd(
                            activity.getString(R.string.chartboost_location_admob_location)
                    );
                }
            }
        });
    }

    static public native void onInitializedSDK();

    static public void onStartedGame(){
        // Adjust uses the production environment only when adjust_is_test_mode is exactly "false";
        // any other text selects sandbox. Adjust is created with the application context and then
        // given an immediate onResume, because the activity's onResume already ran while
        // isInitializedSDK_ was false.
        String appToken = activity.getString(R.string.adjust_token);
        String environment;

        if (activity.getString(R.string.adjust_is_test_mode).equals("false")) {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        } else {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }
        AdjustConfig config = new AdjustConfig(MainApplication.getInstance(), appToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
        Adjust.onResume();

        // IGAWorks
        IgawCommon.autoSessionTracking(MainApplication.getInstance());

        // The generated UUID is URL-encoded and becomes the IGAWorks user id. If encoding fails,
        // the raw UUID is used.
        String uuid = FileUtil.createUUID();
        String encodedResult=uuid;
        try {
            encodedResult = URLEncoder.encode(uuid, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        IgawCommon.setUserId(activity, encodedResult);
        IgawCommon.startSession(activity);

        IgawLiveOps.initialize(activity);
        IgawLiveOps.setNotificationIconStyle(activity.getApplicationContext(), "push_icon", "ic_launcher", 0xFFE90F0F);
        IgawLiveOps.resume(activity);
        // Set before the game is notified, so lifecycle forwarding in onResume and onPause is
        // active from this point on.
        isInitializedSDK_ = true;

        onInitializedSDK();
    }

    /**
     * Reads Build.MANUFACTURER on every call and also logs the brand and model. The static field
     * only holds the most recent value.
     */
    static public String getDeviceManufacturer(){
        deviceManufacturer_ = android.os.Build.MANUFACTURER;
        Log.d(TAG, "Manufacturer: " + deviceManufacturer_);
        Log.d(TAG, "Brand: " + android.os.Build.BRAND);
        Log.d(TAG, "Model: " + android.os.Build.MODEL);
        return deviceManufacturer_;
    }
}
