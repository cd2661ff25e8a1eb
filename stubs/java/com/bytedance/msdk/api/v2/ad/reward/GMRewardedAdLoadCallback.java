package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;

/**
 * Stand-in for the GroMore SDK's GMRewardedAdLoadCallback (not served by any registry). Called on
 * the main looper: loaded and then cached (ready to show), or load failed.
 */
public interface GMRewardedAdLoadCallback {

    void onRewardVideoLoadFail(AdError adError);

    void onRewardVideoAdLoad();

    void onRewardVideoCached();
}
