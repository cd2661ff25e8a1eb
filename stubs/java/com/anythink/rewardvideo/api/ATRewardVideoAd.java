package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATStandInAd;
import com.anythink.core.api.AdError;

import java.util.Map;

/**
 * Stand-in for the TopOn SDK's ATRewardVideoAd (not served by any registry): one rewarded video
 * placement, loaded and played on the main looper (see ATStandInAd). Callbacks go to the listener
 * set at the time they fire.
 */
public class ATRewardVideoAd extends ATStandInAd {

    private volatile ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        setExtra(localExtra);
    }

    public void load() {
        startLoad();
    }

    public void show(Activity activity) {
        play(activity, ad -> {
            if (listener != null) {
                listener.onRewardedVideoAdPlayStart(ad);
            }
        }, ad -> {
            if (listener != null) {
                listener.onRewardedVideoAdPlayEnd(ad);
                listener.onReward(ad);
            }
        }, ad -> {
            if (listener != null) {
                listener.onRewardedVideoAdClosed(ad);
            }
        });
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
    }

    @Override
    protected void onLoadFailed(AdError error) {
        if (listener != null) {
            listener.onRewardedVideoAdFailed(error);
        }
    }
}
