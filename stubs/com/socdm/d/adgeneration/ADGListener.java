/*
 * Stand-in for the Ad Generation SDK's listener (not served; an ad service).
 */
package com.socdm.d.adgeneration;

public abstract class ADGListener {
    public abstract void onReceiveAd();

    public void onReceiveAd(Object mediationNativeAd) {
    }

    public abstract void onFailedToReceiveAd(ADGConsts.ADGErrorCode code);

    public void onOpenUrl() {
    }
}
