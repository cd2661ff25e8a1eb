package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_new1.c;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/**
 * Stand-in for the GroMore SDK's GMSplashAd (not served by any registry): one splash of an ad
 * unit, loaded by the stand-in loader c. A load longer than the slot's timeout reports
 * onAdLoadTimeout and nothing after it. Showing calls the listener (show, then dismiss after
 * GMMediationAdSdk.playMillis); nothing is drawn into the container.
 */
public class GMSplashAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final c loader;
    private volatile GMSplashAdListener listener;
    private boolean timedOut;

    public GMSplashAd(Activity activity, String adUnitId) {
        loader = new c(adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash adSlot, GMSplashAdLoadCallback callback) {
        timedOut = false;
        Runnable timeout = () -> {
            timedOut = true;
            callback.onAdLoadTimeout();
        };
        handler.postDelayed(timeout, adSlot.getTimeOut());
        loader.load(new c.Callback() {
            @Override
            public void onLoad() {
                if (!timedOut) {
                    handler.removeCallbacks(timeout);
                    callback.onSplashAdLoadSuccess();
                }
            }

            @Override
            public void onFail(AdError error) {
                if (!timedOut) {
                    handler.removeCallbacks(timeout);
                    callback.onSplashAdLoadFail(error);
                }
            }
        });
    }

    public void showAd(ViewGroup container) {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        handler.postDelayed(() -> {
            if (listener != null) {
                listener.onAdDismiss();
            }
        }, GMMediationAdSdk.playMillis);
    }
}
