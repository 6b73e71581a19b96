package com.google.android.gms.ads.formats;

/**
 * Stand-in for the ad service's native ad; the stand-in service never makes one.
 */
public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
