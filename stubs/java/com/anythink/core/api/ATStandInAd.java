package com.anythink.core.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.stub.AdPlayActivity;

import java.util.Map;

/**
 * Stand-in internals of the TopOn SDK (not served by any registry): the load state of one
 * placement, shared by the stand-in ad formats. A load runs on the main looper for
 * ATSDK.loadMillis, then fills or fails as the ATSDK settings say. A load asked for while one runs
 * fails with "2005"; one asked for while an ad is ready reports that ad loaded again.
 */
public abstract class ATStandInAd {

    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private volatile Map<String, Object> localExtra;
    private volatile boolean loading;
    private volatile ATAdInfo readyAd;

    protected ATStandInAd(String placementId) {
        this.placementId = placementId;
    }

    public boolean isAdReady() {
        return readyAd != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        ATAdInfo ad = readyAd;
        return new ATAdStatusInfo(loading, ad != null, ad);
    }

    protected void setExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    protected void startLoad() {
        if (readyAd != null) {
            handler.post(this::onLoaded);
            return;
        }
        if (loading) {
            handler.post(() -> onLoadFailed(new AdError("2005", "Ad is loading")));
            return;
        }
        if (!ATSDK.inited) {
            handler.post(() -> onLoadFailed(new AdError("3002", "SDK not initialized")));
            return;
        }
        loading = true;
        // The ad carries the custom data of the load that fetched it.
        Object customData = localExtra != null ? localExtra.get("user_custom_data") : null;
        handler.postDelayed(() -> {
            loading = false;
            if (ATSDK.fill) {
                readyAd = new Info(ATSDK.ecpmOf(placementId), ATSDK.adsourceId,
                        customData != null ? customData.toString() : null);
                onLoaded();
            } else {
                onLoadFailed(new AdError(ATSDK.errorCode, "no fill"));
            }
        }, ATSDK.loadMillis);
    }

    /**
     * Shows the ready ad: the ad page opens over the activity (none for a splash), onStart runs,
     * and after ATSDK.playMillis onEnd runs, the page closes and onClose runs. Nothing happens
     * when no ad is ready.
     */
    protected void play(Activity activity, Callback onStart, Callback onEnd, Callback onClose) {
        ATAdInfo ad = readyAd;
        if (ad == null) {
            return;
        }
        readyAd = null;
        handler.post(() -> {
            if (activity != null) {
                AdPlayActivity.open(activity);
            }
            onStart.run(ad);
        });
        handler.postDelayed(() -> {
            onEnd.run(ad);
            AdPlayActivity.close();
            onClose.run(ad);
        }, ATSDK.playMillis);
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(AdError error);

    protected interface Callback {
        void run(ATAdInfo ad);
    }

    private static class Info extends ATAdInfo {
        private final double ecpm;
        private final String adsourceId;
        private final String rewardUserCustomData;

        Info(double ecpm, String adsourceId, String rewardUserCustomData) {
            this.ecpm = ecpm;
            this.adsourceId = adsourceId;
            this.rewardUserCustomData = rewardUserCustomData;
        }

        @Override
        public double getEcpm() {
            return ecpm;
        }

        @Override
        public String getAdsourceId() {
            return adsourceId;
        }

        @Override
        public String getRewardUserCustomData() {
            return rewardUserCustomData;
        }
    }
}
