/*
 * Stand-in for the Ad Generation SDK's ADG view (not served; an ad service): a real view. start()
 * loads a plain placeholder ad of the frame size at once, with no network, tells the listener
 * onReceiveAd() and refreshes it every 30 s on the main looper; stop() and pause() stop the
 * refresh and keep the current ad.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.socdm.d.adgeneration.utils.DisplayUtils;

public class ADG extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int frameWidth;
    private int frameHeight;
    private ADGListener listener;

    private static final long REFRESH_MS = 30000;

    private final Runnable load = new Runnable() {
        public void run() {
            handler.postDelayed(this, REFRESH_MS);
            removeAllViews();
            View ad = new View(getContext());
            ad.setBackgroundColor(Color.rgb(0xF0, 0xA0, 0x30));
            addView(ad, new LayoutParams(DisplayUtils.getPixels(getResources(), frameWidth),
                    DisplayUtils.getPixels(getResources(), frameHeight)));
            if (listener != null) listener.onReceiveAd();
        }
    };

    public enum AdFrameSize {
        FREE;

        private int width;
        private int height;

        public AdFrameSize setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }
    }

    public ADG(Context context) {
        super(context);
    }

    public void setLocationId(String locationId) {
        setContentDescription(locationId);
    }

    public void setAdFrameSize(AdFrameSize size) {
        frameWidth = size.width;
        frameHeight = size.height;
    }

    public void setAdListener(ADGListener listener) {
        this.listener = listener;
    }

    public void setReloadWithVisibilityChanged(boolean reload) {
        // Nothing reloads here: the placeholder ad never changes.
    }

    public void setFillerRetry(boolean retry) {
        // No filler ad is ever served here, so there is nothing to retry.
    }

    public void setAdBackGroundColor(int color) {
        setBackgroundColor(color);
    }

    public void addMediationNativeAdView(View view) {
        removeAllViews();
        addView(view);
    }

    public void start() {
        handler.removeCallbacks(load);
        load.run();
    }

    public void stop() {
        handler.removeCallbacks(load);
    }

    public void pause() {
        handler.removeCallbacks(load);
    }
}
