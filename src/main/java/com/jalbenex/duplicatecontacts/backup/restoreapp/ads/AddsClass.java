/*
 * A screen builds one of these with its Activity and a MethodsInterface callback. load_Native_Ad
 * hides the template view until the loader delivers an ad. load_Interstitial makes a new
 * interstitial each time it is called and keeps it in a field. It shows the ad as soon as it loads
 * and calls the screen back once the ad is closed.
 */
package com.jalbenex.duplicatecontacts.backup.restoreapp.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads the screens' ads: a native ad into their template view, shown only once an ad came, and
 * an interstitial, shown when it has loaded; its closing calls the screen back.
 */
public class AddsClass {

    // The ad service's sample ad units.
    static final String NATIVE_AD_UNIT = "ca-app-pub-3940256099942544/2247696110";
    static final String INTERSTITIAL_AD_UNIT = "ca-app-pub-3940256099942544/1033173712";

    private Activity activity;
    private MethodsInterface methodsInterface;
    /**
     * Held in a field so that the listener's callbacks can reach the ad that they belong to.
     */
    private InterstitialAd interstitialAd;

    public AddsClass(Activity activity, MethodsInterface methodsInterface) {
        this.activity = activity;
        this.methodsInterface = methodsInterface;
    }

    public void load_Native_Ad(final TemplateView templateView) {
        // The view is hidden before the request is made, so it stays hidden whenever no ad
        // arrives, for example when a request fails. The backup screen test checks for exactly
        // this.
        templateView.setVisibility(View.GONE);
        AdLoader adLoader = new AdLoader.Builder(activity, NATIVE_AD_UNIT)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        templateView.setNativeAd(unifiedNativeAd);
                        templateView.setVisibility(View.VISIBLE);
                    }
                })
                .build();
        // The request runs asynchronously. The listener may fire long after this method has
        // returned.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void load_Interstitial() {
        // A new ad object is made on each call, and it replaces the one from the call before.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it has loaded, with no separate trigger.
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                // No failure callback is overridden. The screen's perform_functions therefore runs
                // only after an interstitial has loaded, shown and closed.
                methodsInterface.perform_functions();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
