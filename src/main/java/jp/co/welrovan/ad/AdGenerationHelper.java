/*
 * Manages Ad Generation ad views for an Activity. There is one ADG object per location id, and a
 * separate container and show-or-hide state for each pair of location and tag. init creates or
 * reuses the location's ADG, records the container, starts the ADG and then calls showRectangle
 * with false, so each container ends hidden until showRectangle is called with true. showRectangle
 * moves the single ADG view for a location into the chosen container's child tagged
 * "adg_container", so only one tag can display a location at a time. The two listeners retry
 * failed loads. When a Facebook native ad arrives through mediation, they build a banner or
 * rectangle layout for it and hand it to the ADG.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.utils.DisplayUtils;

import java.util.Arrays;
import java.util.HashMap;

import jp.co.welrovan.otome.games.princeofbeautyforeign.R;

public class AdGenerationHelper {
	private static final String _TAG = "AdGenerationHelper";

	private static final int AdType_rect = 1;
	private static final int AdType_banner = 2;

	private static final int AdState_show = 1;
	private static final int AdState_hide = 2;

	private Activity activity;
	/**
	 * One ADG per location id; every tag that uses the location shares this object.
	 */
	private HashMap<String, ADG> adgMap;
	/**
	 * Containers keyed by makeKey(tag, location id); a later init for the same key replaces the
	 * stored container.
	 */
	private HashMap<String, ViewGroup> adgViewMap;
	/**
	 * AdType_rect or AdType_banner per location id, fixed by the init call that first created the
	 * location's ADG.
	 */
	private HashMap<String, Integer> adgTypeMap;
	/**
	 * AdState_show or AdState_hide per makeKey key; a missing entry makes showRectangle ignore the
	 * call.
	 */
	private HashMap<String, Integer> adgStateMap;

	public AdGenerationHelper(Activity activity) {
		this.activity = activity;
		adgMap = new HashMap<String, ADG>();
		adgViewMap = new HashMap<String, ViewGroup>();
		adgTypeMap = new HashMap<String, Integer>();
		adgStateMap = new HashMap<String, Integer>();
	}

	/**
	 * Header and footer banners are set up identically, with a 320 by 50 free frame size.
	 */
	public void initBannerHeader(String location_id, RelativeLayout ad_container, int tag) {
		init(location_id, ad_container, 320, 50, 1.0f, AdType_banner, tag);
	}

	public void initBannerFooter(String location_id, RelativeLayout ad_container, int tag) {
		init(location_id, ad_container, 320, 50, 1.0f, AdType_banner, tag);
	}

	/**
	 * Rectangles use a 300 by 250 free frame size.
	 */
	public void initRectangle(String location_id, RelativeLayout ad_container, int tag) {
		initRectangle(location_id, ad_container, 1.0f, tag);
	}

	public void initRectangle(String location_id, RelativeLayout ad_container, float scale, int tag) {
		init(location_id, ad_container, 300, 250, 1.0f, AdType_rect, tag);
	}

	/**
	 * The listener and type are set only when the ADG is first created. A second init for the same
	 * location with another tag keeps the first listener, whose tag still selects the first
	 * container for native ads.
	 */
	private void init(String location_id, final RelativeLayout ad_container, final int width, final int height, float scale, final int adType, int tag) {
		// ADG別表示領域保持マップへ登録
		ADG adg;
		if (adgMap.get(location_id) == null) {
			adg = new ADG(activity);
			adg.setLocationId(location_id);
			adg.setAdFrameSize(ADG.AdFrameSize.FREE.setSize(width, height));
			if (adType == AdType_rect) {
				adg.setAdListener(new RectAdListener(location_id, tag));
			} else {
				adg.setAdListener(new BannerAdListener(location_id, tag));
			}

			adg.setReloadWithVisibilityChanged(false);
			adg.setFillerRetry(true);
			adg.setAdBackGroundColor(Color.TRANSPARENT);

			adgMap.put(location_id, adg);
			adgTypeMap.put(location_id, adType);

		} else {
			adg = adgMap.get(location_id);
		}

		if (adgViewMap.get(makeKey(tag, location_id)) == null) {
			adgViewMap.put(makeKey(tag, location_id), ad_container);
		} else {
			adgViewMap.remove(makeKey(tag, location_id));
			adgViewMap.put(makeKey(tag, location_id), ad_container);
		}

		// start
		adg.start();
		// The state is set to show first so that the showRectangle(false) call below sees a
		// change; that call then stops the ADG, hides the container and records hide.
		adgStateMap.put(makeKey(tag, location_id), AdState_show);

		showRectangle(false, location_id, tag);
	}

	/**
	 * Starts every registered ADG, including those whose containers are currently hidden.
	 */
	public void resume() {
		if (adgMap.isEmpty() == false) {
			for (String key : adgMap.keySet()) {
				ADG adg = adgMap.get(key);
				if (adg != null) {
					adg.start();
				}
			}
		}
	}

	public void pause() {
		if (adgMap.isEmpty() == false) {
			for (String key : adgMap.keySet()) {
				ADG adg = adgMap.get(key);
				if (adg != null) {
					adg.pause();
				}
			}
		}
	}

	/**
	 * Only drops the references: no ADG is stopped or paused, and views stay attached. Afterwards
	 * showRectangle does nothing until init runs again for a key.
	 */
	public void clean() {
		adgMap.clear();
		adgViewMap.clear();
		adgTypeMap.clear();
		adgStateMap.clear();
	}

	// 引数：show true=show false=hide
	public void showRectangle(boolean isShow, String locationId, int tag) {
		// A key that was never passed to init has no state, so the whole call is ignored.
		Integer state = adgStateMap.get(makeKey(tag, locationId));
		if (state != null) {
			// Asking for the state already recorded only logs, so repeated show or hide calls do
			// not restart the ad.
			if (state == (isShow ? AdState_show : AdState_hide)) {
				Log.d(_TAG, "__showRectangle:表示中広告が呼ばれた id:" + locationId);
			} else {
				// The new state is stored before the view checks, so it is recorded even when no
				// container or adg_container child is found.
				adgStateMap.put(makeKey(tag, locationId), isShow ? AdState_show : AdState_hide);

				ADG adg = adgMap.get(locationId);

				if (adgViewMap.isEmpty() == false) {
					RelativeLayout ad_container = (RelativeLayout) adgViewMap.get(makeKey(tag, locationId));
					if (ad_container != null) {
						// データを一旦リセットする
						LinearLayout adg_container = ad_container.findViewWithTag("adg_container");
						if (adg_container != null) {
							// The ADG view is removed from the container, and from the container of any
							// other tag that shows it, before it is added again, because a view can
							// have only one parent at a time.
							adg_container.removeAllViews();

							if (isShow) {
								if (adg.getParent() != null) {
									((ViewGroup) adg.getParent()).removeView(adg);
								}
								adg_container.addView(adg);
								ad_container.setVisibility(View.VISIBLE);
								// Only rectangle ADGs are stopped and started again when shown;
								// for a banner this path starts nothing.
								if (adgTypeMap.get(locationId) == AdType_rect) {
									adg.stop();
									adg.start();
								}
							} else {
								adg.stop();
								ad_container.setVisibility(View.GONE);
							}
						}

					}
				}
			}
		}
	}

	/**
	 * Example: location "abc" with tag 3 gives the key "abc_3".
	 */
	private String makeKey(int tag, String location_id) {
		return location_id + "_" + tag;
	}

	/**
	 * Its tag is fixed at creation and picks which registered container a native ad is built for.
	 */
	class BannerAdListener extends ADGListener {
		private String locationId;
		private int tag;

		BannerAdListener(String locationId, int tag) {
			this.locationId = locationId;
			this.tag = tag;
		}

		@Override
		public void onReceiveAd() {
			Log.d(_TAG, "BannerAdListener:onReceiveAd:" + locationId + ":tag:" + tag);
		}

		@Override
		public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
			Log.d(_TAG, "BannerAdListener:onFailedToReceiveAd:" + locationId + ":tag:" + tag);

			// EXCEED_LIMIT and NEED_CONNECTION are not retried; any other error starts the same
			// location's ADG again at once.
			switch (errorCode) {
			case EXCEED_LIMIT:
			case NEED_CONNECTION:
				break;
			default:
				if (adgMap.isEmpty() == false) {
					ADG adg = adgMap.get(locationId);
					if (adg != null) {
						adg.start();
					}
				}
				break;
			}
		}

		@Override
		public void onOpenUrl() {
			Log.d(_TAG, "BannerAdListener:onOpenUrl");
		}

		@Override
		public void onReceiveAd(Object mediationNativeAd) {
			Log.d(_TAG, "BannerAdListener + mediationNativeAd:" + locationId + ":tag:" + tag);

			if (adgViewMap.isEmpty() == false) {
				RelativeLayout ad_container = (RelativeLayout) adgViewMap.get(makeKey(tag, locationId));
				if (ad_container != null) {
					// Only Facebook NativeAd objects are handled; any other mediated object is
					// ignored.
					if (mediationNativeAd instanceof NativeAd) {
						LayoutInflater inflater = activity.getLayoutInflater();
						LinearLayout container = new LinearLayout(activity.getBaseContext());
						// Because a root is passed, inflate attaches the layout to container and
						// returns container itself, so adView and container are the same view.
						LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.adg_fan_banner, container);

						NativeAd nativeAd = (NativeAd) mediationNativeAd;

						MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);

						NativeAdBase.Image adCoverImage = nativeAd.getAdCoverImage();
						int bannerWidth = adCoverImage.getWidth();
						int bannerHeight = adCoverImage.getHeight();

						DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
						int width;
						// A freshly created view has not been laid out, so its width is normally 0
						// and the screen width is used instead.
						if (adView.getWidth() > 0) {
							width = adView.getWidth();
						} else {
							width = metrics.widthPixels;
						}

						// The height keeps the cover image's aspect ratio, capped at a third of
						// the screen height. A width of 1080 with a 1200 by 628 cover gives 565,
						// under a cap of 640 on a 1920-pixel-tall screen.
						LayoutParams nativeAdMediaLayoutParams = new LayoutParams(width, Math.min((int)((double)width / bannerWidth * bannerHeight),
								metrics.heightPixels / 3));

						nativeAdMedia.setLayoutParams(nativeAdMediaLayoutParams);
						nativeAd.registerViewForInteraction(adView, nativeAdMedia);
						ADG adg = adgMap.get(locationId);
						if (adg != null) {
							// The built view goes to the location's shared ADG rather than
							// directly into ad_container.
							adg.addMediationNativeAdView(container);
						}
					}
				}
			}
		}
	}

	/**
	 * Uses the same retry rules as BannerAdListener; it differs in the rectangle layout it builds
	 * for Facebook native ads.
	 */
	class RectAdListener extends ADGListener {
		private String locationId;
		private int tag;

		RectAdListener(String locationId, int tag) {
			this.locationId = locationId;
			this.tag = tag;
		}

		@Override
		public void onReceiveAd() {
			Log.d(_TAG, "onReceiveAd:" + locationId + ":tag:" + tag);
		}

		@Override
		public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
			Log.d(_TAG, "onFailedToReceiveAd:" + locationId + ":tag:" + tag);

			switch (errorCode) {
			case EXCEED_LIMIT:
			case NEED_CONNECTION:
				break;
			default:
				if (adgMap.isEmpty() == false) {
					ADG adg = adgMap.get(locationId);
					if (adg != null) {
						adg.start();
					}
				}
				break;
			}
		}

		@Override
		public void onOpenUrl() {
			Log.d(_TAG, "onOpenUrl");
		}

		@Override
		public void onReceiveAd(Object mediationNativeAd) {
			Log.d(_TAG, "onReceiveAd + mediationNativeAd:" + locationId + ":tag:" + tag);
			if (adgViewMap.isEmpty() == false) {
				RelativeLayout ad_container = (RelativeLayout) adgViewMap.get(makeKey(tag, locationId));
				if (ad_container != null) {
					if (mediationNativeAd instanceof NativeAd) {
						LayoutInflater inflater = activity.getLayoutInflater();
						LinearLayout container = new LinearLayout(activity.getBaseContext());
						LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.adg_fan_rect, container);

						NativeAd nativeAd = (NativeAd) mediationNativeAd;

						MediaView mediaView = layout.findViewById(R.id.native_ad_cover_image);
						TextView titleView = layout.findViewById(R.id.native_title);
						TextView nativeAdBody = layout.findViewById(R.id.native_ad_body);
						TextView socialContext = layout.findViewById(R.id.native_social_context);
						Button actionBtn = layout.findViewById(R.id.native_action_btn);

						RelativeLayout adChoiceContainer = layout.findViewById(R.id.native_ad_choice_container);

						nativeAd.getAdIcon();

						// Advertiser names longer than 14 characters are cut, so a 20-character
						// name becomes its first 14 characters plus "...".
						int MAX_LENGTH = 14;
						String title = nativeAd.getAdvertiserName();
						if (title.length() > MAX_LENGTH) {
							title = title.substring(0, MAX_LENGTH) + "...";
						}
						titleView.setText(title);

						MAX_LENGTH = 30;
						String description = nativeAd.getAdBodyText();
						// A body of 30 or more characters is cut to its first 30 plus "...", so a
						// body of exactly 30 characters still gets the suffix.
						if (description.length() >= MAX_LENGTH) {
							description = description.substring(0, MAX_LENGTH) + "...";
						}
						nativeAdBody.setText(description);

						String socialContent = nativeAd.getAdSocialContext() != null ? nativeAd.getAdSocialContext() : "";
						socialContext.setText(socialContent);
						actionBtn.setText(nativeAd.getAdCallToAction());
						actionBtn.setVisibility(View.VISIBLE);

						// Unlike the banner, the media size is fixed at 300 by 157 through
						// DisplayUtils.getPixels, not derived from the cover image or the screen.
						LayoutParams mediaViewLayoutParams = new LayoutParams(DisplayUtils.getPixels(activity.getResources(), 300), DisplayUtils.getPixels(activity.getResources(), 157));
						mediaView.setLayoutParams(mediaViewLayoutParams);

						AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
						adChoiceContainer.addView(adChoicesView);
						AdIconView nativeAdIconView = layout.findViewById(R.id.native_icon);
						// Only the action button and the media view are passed as clickable views;
						// the title, body and social context are not.
						nativeAd.registerViewForInteraction(layout, mediaView, nativeAdIconView,
								Arrays.<View>asList(actionBtn, mediaView));

						ADG adg = adgMap.get(locationId);
						if (adg != null) {
							adg.addMediationNativeAdView(container);
						}
					}
				}
			}
		}
	}

}
