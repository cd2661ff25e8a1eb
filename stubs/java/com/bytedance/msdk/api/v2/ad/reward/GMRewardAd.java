package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_new1.c;
import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_try19.p;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.sdk.openadsdk.stub.AdPlayActivity;

/**
 * Stand-in for the GroMore SDK's GMRewardAd (not served by any registry): one rewarded video of an
 * ad unit. Its loader is the field "b" (see c). It is ready once cached and until shown; showing
 * opens the stand-in ad page and plays for GMMediationAdSdk.playMillis on the main looper.
 * Callbacks go to the listener set at the time they fire.
 */
public class GMRewardAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final c b;
    private volatile boolean cached;
    private volatile GMAdEcpmInfo showEcpm;
    private volatile GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
        b = new c(adUnitId);
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, GMRewardedAdLoadCallback callback) {
        b.load(new c.Callback() {
            @Override
            public void onLoad() {
                callback.onRewardVideoAdLoad();
                handler.post(() -> {
                    cached = true;
                    callback.onRewardVideoCached();
                });
            }

            @Override
            public void onFail(AdError error) {
                callback.onRewardVideoLoadFail(error);
            }
        });
    }

    public boolean isReady() {
        return cached && showEcpm == null;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        if (!isReady()) {
            return;
        }
        showEcpm = p.a(b.u().get(0), true);
        handler.post(() -> {
            AdPlayActivity.open(activity);
            if (listener != null) {
                listener.onRewardedAdShow();
            }
        });
        handler.postDelayed(() -> {
            if (listener != null) {
                listener.onVideoComplete();
                listener.onRewardVerify(new RewardItem() {
                });
            }
            AdPlayActivity.close();
            if (listener != null) {
                listener.onRewardedAdClosed();
            }
        }, GMMediationAdSdk.playMillis);
    }

    /**
     * The eCPM info of the ad being shown; null before a show.
     */
    public GMAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }

    public void destroy() {
        b.destroy();
        listener = null;
    }
}
