/*
 * Sends ad loading through one of two mediation SDKs, GM (GMMediationAdSdk) or AT (ATSDK), based
 * on a mediation flag read once from InitConfigService. The instance getters return the matching
 * SDK's singleton managers as IAdVideoService or IAdInterService, so callers such as AdVideoHelper
 * never see which SDK is active. showSplashAd adapts both splash APIs to a single
 * ATSplashAdListener and shows the splash as soon as it loads. getUserFlag reads a label out of
 * the GM SDK's extra info.
 */
package com.valrera.android.sdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.valrera.android.sdk.mediation.msdk.GMADFullManager;
import com.valrera.android.sdk.mediation.msdk.GMADInterstitialManager;
import com.valrera.android.sdk.mediation.msdk.GMADRewardManager;
import com.valrera.android.sdk.mediation.msdk.GMADRewardManager2;
import com.valrera.android.sdk.mediation.topon.ATADFullManager;
import com.valrera.android.sdk.mediation.topon.ATADInterstitialManager;
import com.valrera.android.sdk.mediation.topon.ATADRewardManager;
import com.valrera.android.sdk.mediation.topon.ATADRewardManager2;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.UtilsHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.service.InitConfigService;

import org.json.JSONObject;

public class MediationManger {

    /**
     * -1 means not read yet; the first getMediationSupport call replaces it, and the value is
     * never read again after that.
     */
    private static int mediationSupport = -1;

    private static final int MEDIATION_SUPPORT_TOPON = 0;

    private static final int MEDIATION_SUPPORT_MSDK = 1;

    /**
     * A value of 1 selects GM; every other value, including unexpected ones, selects AT.
     */
    public static int getMediationSupport() {
        if (mediationSupport == -1) {
            mediationSupport = ServiceManager.getService(InitConfigService.class).getMediation();
        }
        return mediationSupport;
    }

    /**
     * Both SDKs are initialized whatever the mediation flag says, so either path can be taken
     * later.
     */
    public static void initMediation(Context context) {
        GMMediationAdSdk.initialize(context.getApplicationContext(), new GMAdConfig.Builder()
                .setAppId("YOUR_GM_APP_ID")
                .setAppName(UtilsHelper.getAppName(context))
                .build());
        ATSDK.init(context, "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");
    }

    /**
     * The AT listener is built inside the ATSplashAd constructor call, before the local variable
     * is assigned; this holder lets onAdLoaded reach the instance once it exists.
     */
    private static class ATSplashWrapper{
        public ATSplashAd splashAd;
    }

    /**
     * Both paths show the ad into container the moment it loads, and they report through listener
     * only. On the GM path, ATAdInfo arguments are always null.
     */
    public static void showSplashAd(Activity activity,
                                    ViewGroup container,
                                    ATSplashAdListener listener) {

        if (getMediationSupport() == MEDIATION_SUPPORT_MSDK) {
            GMSplashAd gmSplashAd = new GMSplashAd(activity, "YOUR_GM_SPLASH_UNIT_ID");
            GMAdSlotSplash slotSplash = new GMAdSlotSplash.Builder()
                    .setImageAdSize(1080, 1920)
                    .setSplashPreLoad(true)
                    .setMuted(false)
                    .setTimeOut(5000)
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setSplashButtonType(1)
                    .setDownloadType(1)
                    .build();

            // GM callbacks are forwarded to the AT-style listener. The caller only gets null ad
            // info and errors from this path.
            gmSplashAd.setAdSplashListener(new GMSplashAdListener() {
                @Override
                public void onAdClicked() {
                    listener.onAdClick(null);
                }

                @Override
                public void onAdShow() {
                    listener.onAdShow(null);
                    UnityNative.OnEvent("GMSPLASH_SHOW");
                }

                // A failure to show is reported the same way as a failure to load, as
                // onNoAdError(null).
                @Override
                public void onAdShowFail(AdError adError) {
                    listener.onNoAdError(null);
                }

                // Skipping and normal dismissal both reach the caller as onAdDismiss, so the
                // caller cannot tell them apart.
                @Override
                public void onAdSkip() {
                    listener.onAdDismiss(null, null);
                }

                @Override
                public void onAdDismiss() {
                    listener.onAdDismiss(null, null);
                }
            });
            UnityNative.OnEvent("GMSPLASH_LOAD_START");
            // The slot above sets a 5000 ms timeout; on timeout the caller gets onAdLoadTimeout
            // and nothing is shown.
            gmSplashAd.loadAd(slotSplash, new GMSplashAdLoadCallback() {
                @Override
                public void onSplashAdLoadSuccess() {
                    // The listener is told before showAd is called, so onAdLoaded always comes
                    // before onAdShow.
                    listener.onAdLoaded(false);
                    gmSplashAd.showAd(container);
                    UnityNative.OnEvent("GMSPLASH_LOAD_OVER");
                }

                @Override
                public void onSplashAdLoadFail(AdError adError) {
                    listener.onNoAdError(null);
                }

                @Override
                public void onAdLoadTimeout() {
                    listener.onAdLoadTimeout();
                }
            });

        } else {
            // AT path: the same listener contract, but with the real ATAdInfo passed through.
            ATSplashWrapper wrapper=new ATSplashWrapper();
            ATSplashAd splashAd = new ATSplashAd(activity, "YOUR_TOPON_SPLASH_PLACEMENT_ID", new ATSplashAdListener() {
                @Override
                public void onAdLoaded(boolean isTimeout) {
                    // A load that completes only after the timeout is neither reported nor shown,
                    // but the LOAD_OVER event is still sent.
                    if (!isTimeout){
                        listener.onAdLoaded(isTimeout);
                        wrapper.splashAd.show(activity, container);
                    }
                    UnityNative.OnEvent("ATSPLASH_LOAD_OVER");
                }

                @Override
                public void onAdLoadTimeout() {
                    listener.onAdLoadTimeout();
                }

                @Override
                public void onNoAdError(com.anythink.core.api.AdError adError) {
                    listener.onNoAdError(adError);
                }

                @Override
                public void onAdShow(ATAdInfo atAdInfo) {
                    listener.onAdShow(atAdInfo);
                    UnityNative.OnEvent("ATSPLASH_SHOW");
                }

                @Override
                public void onAdClick(ATAdInfo atAdInfo) {
                    listener.onAdClick(atAdInfo);
                }

                @Override
                public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
                    // The splash extra info is dropped, so callers always get null as the second
                    // argument.
                    listener.onAdDismiss(atAdInfo, null);
                }
            });
            // Must be set before the loaded callback can fire, or wrapper.splashAd would still be
            // null there.
            wrapper.splashAd=splashAd;
            // An ad already cached is shown at once without loading; loadAd otherwise leads to
            // onAdLoaded, which shows it.
            if (splashAd.isAdReady()) {
                splashAd.show(activity, container);
            } else {
                splashAd.loadAd();
            }
            UnityNative.OnEvent("ATSPLASH_LOAD_START");
        }
    }

    /**
     * Preloads reward1, full-screen and reward2 for the active SDK. The interstitial is preloaded
     * only when insertion is enabled in the config. The GM managers take no activity, while the AT
     * managers get the passed activity.
     */
    public static void adPreLoad(Activity activity) {
        if (getMediationSupport() == MEDIATION_SUPPORT_MSDK) {
            GMADRewardManager.getInstance().loadRewardAd(null, null, false);
            GMADFullManager.getInstance().loadRewardAd(null, null, false);
            GMADRewardManager2.getInstance().loadRewardAd(null, null, false);
            if (ServiceManager.getService(InitConfigService.class).getInsertion()) {
                GMADInterstitialManager.getInstance().loadRewardAd(null, null, false);
            }
        } else {
            ATADRewardManager.getInstance().loadRewardAd(activity, null);
            ATADFullManager.getInstance().loadRewardAd(activity, null);
            ATADRewardManager2.getInstance().loadRewardAd(activity, null);
            if (ServiceManager.getService(InitConfigService.class).getInsertion()) {
                ATADInterstitialManager.getInstance().loadRewardAd(activity, null);
            }
        }
    }

    /**
     * The getters below share one rule: GM managers when the flag is 1, otherwise AT managers.
     */
    public static IAdVideoService getReward1Instance() {
        if (getMediationSupport() == MEDIATION_SUPPORT_MSDK) {
            return GMADRewardManager.getInstance();
        }
        return ATADRewardManager.getInstance();
    }

    public static IAdVideoService getReward2Instance() {
        if (getMediationSupport() == MEDIATION_SUPPORT_MSDK) {
            return GMADRewardManager2.getInstance();
        }
        return ATADRewardManager2.getInstance();
    }

    public static IAdInterService getInterInstance() {
        if (getMediationSupport() == MEDIATION_SUPPORT_MSDK) {
            return GMADInterstitialManager.getInstance();
        }
        return ATADInterstitialManager.getInstance();
    }

    public static IAdVideoService getFullInstance() {
        if (getMediationSupport() == MEDIATION_SUPPORT_MSDK) {
            return GMADFullManager.getInstance();
        }
        return ATADFullManager.getInstance();
    }


    /**
     * Returns null when the extra info, its gm_usb entry or the rewardVideo object is absent, or
     * when parsing fails. A non-String gm_usb throws ClassCastException, which is caught and also
     * yields null.
     */
    public static String getUserFlag() {
        try {
            if (GMMediationAdSdk.getGMSDKExtraInfo() != null && GMMediationAdSdk.getGMSDKExtraInfo().get("gm_usb") != null) {
                String gmUsb = (String) GMMediationAdSdk.getGMSDKExtraInfo().get("gm_usb");
                if (!TextUtils.isEmpty(gmUsb)) {
                    // gm_usb is itself a JSON string, so it is parsed a second time here.
                    JSONObject extraInfo = new JSONObject(gmUsb);
                    JSONObject rewardVideo = extraInfo.optJSONObject("rewardVideo");
                    if (rewardVideo != null) {
                        // optString returns an empty string, not null, when label_name is missing.
                        return rewardVideo.optString("label_name");
                    }
                }
            }
        } catch (Exception e) {
            // malformed or missing extra info: no user flag
        }
        return null;
    }
}
