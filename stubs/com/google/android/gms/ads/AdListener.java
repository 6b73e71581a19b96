package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's ad listener; the stand-in service only ever calls
 * onAdFailedToLoad.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
