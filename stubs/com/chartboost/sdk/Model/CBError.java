/*
 * Stand-in for the Chartboost SDK's errors (not served; an ad service).
 */
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
