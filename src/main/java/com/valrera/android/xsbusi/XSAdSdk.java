package com.valrera.android.xsbusi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.mediation.IAdVideoService;
import com.valrera.android.sdk.mediation.MediationManger;
import com.valrera.android.xsbusi.service.InitConfigService;

/**
 * Plays video ads for the SDK's screens and services, with a cool-down between plays, and shows
 * an interstitial after a reward when the init config turns insertion on.
 */
public class XSAdSdk {

    /**
     * A request within this time of the last play start gets onAdCD, unless it ignores the
     * cool-down.
     */
    private static final long AD_CD = 10 * 1000;

    /**
     * Wait before the interstitial, in milliseconds: 1 s.
     */
    private static final long INSERTION_DELAY = 1000;

    /**
     * TopOn's "a load is already running" code, which GMADRewardManager2 also reports while its
     * load runs. That load goes on and its ad is then shown to the waiting caller.
     */
    public static final String LOADING_ERROR = "2005";

    /**
     * Start time of the last play in ms. 0 means no cool-down, since any current time minus 0 is
     * well past AD_CD.
     */
    private static volatile long lastPlayTime = 0L;

    public interface OnAdShowListner {
        void startPlay(AdData adData);

        void reward(boolean reward, AdData adData);

        void error(String code, AdData adData);
    }

    public interface VideoRewardCallback {
        void onAdPlay();

        void onAdOver();

        void onAdError();

        void onAdCD();
    }

    /**
     * The callback gets onAdPlay when the ad starts and then one of onAdOver (closed with the
     * reward) or onAdError; nothing after that one.
     */
    public static void showAd(AdData adData, VideoRewardCallback callback) {
        // A play started at t refuses a request at t + 9 s with onAdCD, and lets one through at t
        // + 10 s.
        if (!adData.isCdIgnor() && System.currentTimeMillis() - lastPlayTime < AD_CD) {
            callback.onAdCD();
            return;
        }
        // Null when nothing serves this ad. The caller then gets onAdError and no play start is
        // recorded.
        IAdVideoService service = AdVideoHelper.getInstance().getAdVideoService(adData);
        if (service == null) {
            callback.onAdError();
            return;
        }
        service.showVideo(AdVideoHelper.mainActivity.get(), adData, new OnAdShowListner() {
            // Set by the first final event. Later reward or error calls from the service are
            // dropped, so the callback ends only once.
            private boolean over;

            @Override
            public void startPlay(AdData ad) {
                if (over) {
                    return;
                }
                // The cool-down counts from the play start, not from the end of the ad.
                lastPlayTime = System.currentTimeMillis();
                callback.onAdPlay();
            }

            @Override
            public void reward(boolean reward, AdData ad) {
                if (over) {
                    return;
                }
                over = true;
                if (reward) {
                    callback.onAdOver();
                } else {
                    callback.onAdError();
                }
            }

            @Override
            public void error(String code, AdData ad) {
                // A "2005" error neither ends the attempt nor reaches the caller, so the running
                // load's startPlay and reward still get through.
                if (over || !isMindError(code)) {
                    return;
                }
                over = true;
                callback.onAdError();
            }
        });
    }

    /**
     * Whether an ad error ends the attempt. Only "2005" does not: the load already running goes on.
     */
    public static boolean isMindError(String code) {
        return !LOADING_ERROR.equals(code);
    }

    /**
     * After INSERTION_DELAY on the main looper, shows an interstitial over the game activity when
     * the init config turns insertion on. The source names the place that asked for it.
     */
    public static void showInsertionDelay(String source) {
        if (!ServiceManager.getService(InitConfigService.class).getInsertion()) {
            return;
        }
        // The config is read when this is called, not when the delay ends.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Like AdVideoHelper.getAdVideoService, nothing is shown without a live game activity.
            Activity activity = AdVideoHelper.mainActivity != null ? AdVideoHelper.mainActivity.get() : null;
            if (activity == null) {
                return;
            }
            AdData adData = new AdData();
            adData.setId(source);
            adData.setSource(source);
            adData.setType(AdVideoHelper.INTERSTITIAL);
            // The interstitial's events are ignored, and it never touches lastPlayTime.
            MediationManger.getInterInstance().showInter(activity, adData, new OnAdShowListner() {
                @Override
                public void startPlay(AdData ad) {
                }

                @Override
                public void reward(boolean reward, AdData ad) {
                }

                @Override
                public void error(String code, AdData ad) {
                }
            });
        }, INSERTION_DELAY);
    }

    /**
     * A new game session starts without a cool-down.
     */
    public static void onGameStart() {
        // With 0 the next showAd passes the cool-down check.
        lastPlayTime = 0L;
    }
}
