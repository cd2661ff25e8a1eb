/*
 * Keeps a pool of rewarded-video ads from the mediation SDK. It loads a new ad when none is ready,
 * shows a ready one, and reports each stage to the caller's listener and as UnityNative events.
 * loadRewardAd creates each ad with an AdLoadListener, which owns the loading flag and a 30 s
 * timeout on the main-thread handler. showRewardedVideo either shows a ready ad through an
 * AdPlayListener or records the caller as waiting, so the cached callback can show the ad later.
 * loadStart, loading, waitForPlay and the pending listener and adData are shared by the outer
 * class and both listener classes, and each show starts the next load.
 */
package com.valrera.android.sdk.mediation.msdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_try19.p;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.base.TTBaseAd;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.AdStatusInfo;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.mediation.IAdVideoService;
import com.valrera.android.sdk.mediation.MediationManger;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.patch.PatchHelper;
import com.valrera.android.xsbusi.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GMADRewardManager2 implements IAdVideoService {
    /**
     * Single instance, created lazily by the first getInstance call.
     */
    private static GMADRewardManager2 adManager;
    /**
     * Main-looper handler used only for the 30 s loading timeout, so clearing all of its callbacks
     * with removeCallbacksAndMessages(null) cancels just that timeout.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Start time of the current load round, or 0 when there is none. It is set only while it is 0,
     * so repeated loads keep the first start time. It is reset when an ad is cached, when a load
     * fails and when an ad is shown.
     */
    private volatile long loadStart = 0L;
    private boolean loading;
    private XSAdSdk.OnAdShowListner listener;
    private AdData adData;
    /**
     * Together with listener and adData, marks a pending show request that onRewardVideoCached
     * fulfils.
     */
    private volatile boolean waitForPlay = false;
    /**
     * Ads that have been created but not yet shown or destroyed. Ads whose load failed also go
     * into mFailedAds and are destroyed once a later load succeeds.
     */
    private List<GMRewardAd> mRewardVideoAds = new ArrayList<>();
    private List<GMRewardAd> mFailedAds = new ArrayList<>();

    public static GMADRewardManager2 getInstance() {

        if (adManager == null) {
            adManager = new GMADRewardManager2();
        }

        return adManager;
    }

    /**
     * Loads only when no ad is ready and the round began more than 10 s ago. For example,
     * loadStart 0 always passes, while a loadStart set 4 s ago skips the load. Each load also
     * replaces the pending listener triple, so a preload with nulls drops any waiting show.
     */
    public void loadRewardAd(AdData ad, XSAdSdk.OnAdShowListner listner, boolean waiting) {
        if (getReadyReward() == null) {
            if (System.currentTimeMillis() - loadStart > 10000) {
                GMRewardAd rewardAd = new GMRewardAd(AdVideoHelper.mainActivity.get(), getAdId());
                // The AdLoadListener constructor sets loading to true before loadAd runs.
                // getReadyReward therefore returns null until a callback or the 30 s timeout
                // clears the flag.
                rewardAd.loadAd(getAdSlot(), new AdLoadListener(rewardAd));

                onAdLoadStart();
                mRewardVideoAds.add(rewardAd);
                updateListener(waiting, listner, ad);
            }
        }
    }

    /**
     * Returns the first ready ad in list order. It returns null while any load is in flight, even
     * if an earlier ad is ready.
     */
    private GMRewardAd getReadyReward() {
        if (loading) {
            return null;
        }
        for (GMRewardAd ad : mRewardVideoAds) {
            if (ad.isReady()) {
                return ad;
            }
        }
        return null;
    }

    private synchronized void onAdLoadStart() {
        if (loadStart == 0) {
            loadStart = System.currentTimeMillis();
        }

        // For this class the event is "GMReward2_LOAD_START".
        UnityNative.OnEvent(getVideoType() + "_" + "LOAD_START");
    }

    private GMAdSlotRewardVideo getAdSlot() {
        return new GMAdSlotRewardVideo.Builder()
                .setUserID(UnityNative.getPhoneID())
                .setOrientation(1)
                .setMuted(false)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().setGDTAutoPlayMuted(false).build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .build();
    }

    /**
     * Reads the pre-ECPM of the first entry in the list returned by method u, invoked on
     * GMRewardAd's field b, both reached by reflection. Any exception, a null list or an empty
     * list yields 0.
     */
    private double checkECPM(GMRewardAd rewardVideoAd) {
        try {
            Class<?> loaderClass = Class.forName("bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_new1.c");
            Method getLoadedAds = loaderClass.getDeclaredMethod("u");
            getLoadedAds.setAccessible(true);

            Field loaderField = GMRewardAd.class.getDeclaredField("b");
            loaderField.setAccessible(true);

            Object loader = loaderField.get(rewardVideoAd);
            List list = (List) getLoadedAds.invoke(loader);
            if (list != null && !list.isEmpty()) {
                // Divided by 100, so a getFloatValue result of 250 gives 2.5.
                return Utils.getFloatValue(p.a((TTBaseAd) list.get(0), true).getPreEcpm()) / 100.0f;
            }
        } catch (Exception e) {

        }
        return 0;
    }

    private void cleanRewardAd(GMRewardAd rewardAd) {
        // Removed from the pool before destroy, so a throwing destroy still drops the ad from the
        // pool.
        mRewardVideoAds.remove(rewardAd);
        try {
            rewardAd.destroy();
        } catch (Exception e) {

        }
    }

    /**
     * cleanRewardAd removes from mRewardVideoAds, not mFailedAds, so iterating mFailedAds here is
     * not disturbed; the list is emptied afterwards.
     */
    private void clearFailedAd() {
        try {
            for (GMRewardAd ad : mFailedAds) {
                cleanRewardAd(ad);
            }
            mFailedAds.clear();
        } catch (Exception e) {

        }
    }

    public void showRewardedVideo(final AdData adData, final XSAdSdk.OnAdShowListner listner) {
        GMRewardAd readyAd = getReadyReward();
        if (readyAd != null) {//广告加载完毕，展示广告
            updateListener(false, null, null);
            // Taken out of the pool before the UI post, so a second call cannot show the same ad.
            // The pending wait is cleared first so the cached callback will not show it again.
            mRewardVideoAds.remove(readyAd);
            AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The play listener is attached on the UI thread just before showing, bound to
                    // this call's adData and listener.
                    readyAd.setRewardAdListener(new AdPlayListener(adData, listner, readyAd));
                    readyAd.showRewardAd(AdVideoHelper.mainActivity.get());
                }
            });
        } else {
            // A load started under 10 s ago is still running: report LOADING_ERROR now and mark
            // the request as waiting, so the cache callback shows the ad.
            if (System.currentTimeMillis() - loadStart > 10000) {
                // With no round running (loadStart 0), this starts a load with waiting set to
                // true. No error goes to the caller; the cached callback shows the ad instead.
                loadRewardAd(adData, listner, true);
            } else {
                listner.error(XSAdSdk.LOADING_ERROR, adData);
                updateListener(true, listner, adData);
            }
        }
        // Fired on every call, whether the ad was shown, loading or left waiting.
        UnityNative.OnEvent(getVideoType() + "_" + "LOAD_SHOW");
    }


    public void updateListener(boolean wait, XSAdSdk.OnAdShowListner listner, AdData ad) {
        this.waitForPlay = wait;
        this.listener = listner;
        this.adData = ad;
    }

    @Override
    public void showVideo(Activity activity, final AdData adData, final XSAdSdk.OnAdShowListner listner) {
        showRewardedVideo(adData, listner);
    }


    @Override
    public AdStatusInfo checkAdStatus() {
        // ECPM is read only for a ready ad; the loading flag is reported unchanged.
        GMRewardAd readyAd = getReadyReward();
        boolean ready = false;
        double ecpm = 0;
        if (readyAd != null) {
            ready = true;
            ecpm = checkECPM(readyAd);
        }

        return new AdStatusInfo(ready, loading, ecpm);
    }

    @Override
    public void clearPlay() {
        updateListener(false, null, null);
    }

    @Override
    public void preLoad() {
        // Clearing first ensures a preload never triggers a pending show.
        clearPlay();
        loadRewardAd(null, null, false);
    }

    @Override
    public String getVideoType() {
        return "GMReward2";
    }

    /**
     * The ad unit this manager loads; the other GroMore managers are this class with their own
     * unit and type name.
     */
    protected String getAdId() {
        return GMAdID.getReward2AdId();
    }

    /**
     * One instance per shown ad. hasClick limits the click event to one per show.
     */
    private class AdPlayListener implements GMRewardedAdListener {
        private XSAdSdk.OnAdShowListner listner;
        private AdData adData;
        private volatile boolean hasClick;
        private GMRewardAd rewardAd;

        public AdPlayListener(AdData adData, XSAdSdk.OnAdShowListner listner, GMRewardAd rewardAd) {
            this.adData = adData;
            this.listner = listner;
            this.rewardAd = rewardAd;
        }

        @Override
        public void onRewardedAdShow() {
            // Reset on each show so the first click of this showing is reported.
            hasClick = false;

            if (rewardAd != null) {
                GMAdEcpmInfo showEcpm = rewardAd.getShowEcpm();
                if (showEcpm != null) {
                    AdVideoHelper.getInstance().onVideoPlay(showEcpm.getPreEcpm());
                    if (adData != null) {
                        // Bidding types 1 and 2 also record the bidding price divided by 100.
                        // preCpm keeps the undivided value.
                        if (showEcpm.getReqBiddingType() == 1 || showEcpm.getReqBiddingType() == 2) {//返回的竞价ecpm
                            float bidding = Utils.getFloatValue(showEcpm.getPreEcpm()) / 100.0f;
                            adData.setBidding(bidding + "");
                        }
                        adData.setPreCpm(Utils.getFloatValue(showEcpm.getPreEcpm()));
                        adData.setAdSourceId(showEcpm.getAdNetworkRitId() + "");
                    }
                }
            }

            if (adData != null) {
                adData.setFlag(MediationManger.getUserFlag());
            }
            if (listner != null) {
                listner.startPlay(adData);
            }
            // Resetting to 0 lets loadRewardAd's 10 s gate pass, so the next ad loads while this
            // one plays.
            loadStart = 0L;
            loadRewardAd(null, null, false);
        }

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            if (listner != null) {
                listner.error(adError.code + "", adData);
            }
            // A failed show destroys the ad and tries to load a replacement, subject to the same
            // 10 s gate.
            cleanRewardAd(rewardAd);
            loadRewardAd(null, null, false);
        }

        @Override
        public void onRewardClick() {
            PatchHelper.getInstance().onPatchAction("onRewardClick");

            if (!hasClick) {
                hasClick = true;
                if (adData != null) {
                    UnityNative.OnEvent(getVideoType() + "_" + "ADS_CLICK" + ":" + adData.getAdSourceId());
                }
            }
        }

        @Override
        public void onRewardedAdClosed() {
            if (listner != null) {
                // Always reports the reward as granted on close; onRewardVerify takes no part in
                // it.
                listner.reward(true, adData);
            }
            cleanRewardAd(rewardAd);
        }

        @Override
        public void onVideoComplete() {
            if (listner != null && adData != null) {
                // Completion is recorded only when both a listener and adData exist.
                adData.setComplete(true);
            }
        }

        @Override
        public void onVideoError() {
            if (listner != null) {
                listner.error("-1", adData);
            }
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {

        }

        @Override
        public void onSkippedVideo() {

        }
    }

    /**
     * One instance per load, tied to the ad it was created for.
     */
    private class AdLoadListener implements GMRewardedAdLoadCallback {

        private GMRewardAd rewardAd;

        public AdLoadListener(GMRewardAd rewardAd) {
            this.rewardAd = rewardAd;
            loading = true;
            // Any earlier timeout is cancelled. If no callback arrives within 30 s, loading falls
            // back to false so getReadyReward can return ads again.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> loading = false, 30 * 1000);
        }

        @Override
        public void onRewardVideoLoadFail(AdError adError) {
            loading = false;
            handler.removeCallbacksAndMessages(null);
            loadStart = 0;
            // Errors go to the pending listener in the outer fields, which is null after a preload
            // or a show.
            if (listener != null) {
                listener.error("" + adError.code, adData);
            }

            // The ad stays in mRewardVideoAds as well and is destroyed when a later load succeeds.
            mFailedAds.add(rewardAd);
        }

        @Override
        public void onRewardVideoAdLoad() {
            loading = false;
            handler.removeCallbacksAndMessages(null);

            // Removed first so the cleanup that follows does not destroy the ad that just loaded.
            mFailedAds.remove(rewardAd);
            clearFailedAd();

            UnityNative.OnEvent(getVideoType() + "_" + "LOAD_OVER");
        }


        @Override
        public void onRewardVideoCached() {
            loading = false;
            handler.removeCallbacksAndMessages(null);

            if (waitForPlay) {//等待播放
                // Shows whichever ready ad comes first in the pool, which need not be this one.
                showRewardedVideo(adData, listener);
            }

            // Elapsed milliseconds since the round began. It is read before loadStart is reset
            // below.
            UnityNative.OnEvent("ADLOAD_REWARD_TIME" + ":" + getAdId() + ":" + (System.currentTimeMillis() - loadStart));

            loadStart = 0;
        }
    }

}
