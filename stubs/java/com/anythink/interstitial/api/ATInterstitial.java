package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATStandInAd;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the TopOn SDK's ATInterstitial (not served by any registry): one interstitial or
 * full-screen video placement, loaded and played on the main looper (see ATStandInAd). Callbacks
 * go to the listener set at the time they fire.
 */
public class ATInterstitial extends ATStandInAd {

    private volatile ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        startLoad();
    }

    public void show(Activity activity) {
        play(activity, ad -> {
            if (listener != null) {
                listener.onInterstitialAdShow(ad);
                listener.onInterstitialAdVideoStart(ad);
            }
        }, ad -> {
            if (listener != null) {
                listener.onInterstitialAdVideoEnd(ad);
            }
        }, ad -> {
            if (listener != null) {
                listener.onInterstitialAdClose(ad);
            }
        });
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.onInterstitialAdLoaded();
        }
    }

    @Override
    protected void onLoadFailed(AdError error) {
        if (listener != null) {
            listener.onInterstitialAdLoadFail(error);
        }
    }
}
