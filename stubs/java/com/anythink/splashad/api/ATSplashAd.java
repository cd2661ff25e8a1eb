package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATStandInAd;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the TopOn SDK's ATSplashAd (not served by any registry): one splash placement,
 * loaded and played on the main looper (see ATStandInAd). A load longer than the 5 s fetch
 * timeout reports onAdLoadTimeout first and then onAdLoaded(true). Showing only calls the
 * listener; nothing is drawn into the container.
 */
public class ATSplashAd extends ATStandInAd {

    private static final long FETCH_TIMEOUT = 5000;

    private final ATSplashAdListener listener;
    private boolean timedOut;
    private final Runnable timeout;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        super(placementId);
        this.listener = listener;
        timeout = () -> {
            timedOut = true;
            listener.onAdLoadTimeout();
        };
    }

    public void loadAd() {
        timedOut = false;
        handler.postDelayed(timeout, FETCH_TIMEOUT);
        startLoad();
    }

    public void show(Activity activity, ViewGroup container) {
        play(null, listener::onAdShow, ad -> {
        }, ad -> listener.onAdDismiss(ad, new ATSplashAdExtraInfo()));
    }

    @Override
    protected void onLoaded() {
        handler.removeCallbacks(timeout);
        listener.onAdLoaded(timedOut);
    }

    @Override
    protected void onLoadFailed(AdError error) {
        handler.removeCallbacks(timeout);
        listener.onNoAdError(error);
    }
}
