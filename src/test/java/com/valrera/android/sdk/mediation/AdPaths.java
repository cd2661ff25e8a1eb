/*
 * Holds the ad tests shared by the mediation subclasses. Each subclass supplies ecpms, fill and
 * prefix by setting switches in its mediation SDK's test classes. Each test starts the game with
 * begin, then drives XSAdSdk and MediationManger. It reads the outcome from the callback names
 * that show records, the readiness of the preloaded managers, AppLog events and AdVideoHelper's
 * counters.
 */
package com.valrera.android.sdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.bytedance.applog.AppLog;
import com.valrera.android.SdkTest;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.service.InitConfigService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ad jobs, run on the mediation the init config names (AdsTest: TopOn, AdsGroMoreTest: GroMore). */
public abstract class AdPaths extends SdkTest {

    /** The eCPM that the next loads of reward 1, reward 2 and full get. */
    abstract void ecpms(double reward1, double reward2, double full);

    /**
     * With false, the loads that follow get no ad; the no-fill tests rely on this.
     */
    abstract void fill(boolean fill);

    /** What the mediation's managers put before their type in events. */
    abstract String prefix();

    /**
     * Waits until getMediation is no longer -1, the value before the init config has come, and
     * only then starts the game.
     */
    static Activity begin() {
        await(() -> ServiceManager.getService(InitConfigService.class).getMediation() != -1);
        return startGame();
    }

    /**
     * Returns the live list, so callers await its size. Callbacks are added in order, e.g. play
     * then over. cdIgnor true lets a show through the cooldown that makes a quick second show
     * answer cd.
     */
    static List<String> show(boolean cdIgnor) {
        List<String> calls = new ArrayList<>();
        AdData ad = new AdData();
        ad.setType(AdVideoHelper.REWARD_VIDEO);
        ad.setCdIgnor(cdIgnor);
        XSAdSdk.showAd(ad, new XSAdSdk.VideoRewardCallback() {
            public void onAdPlay() {
                calls.add("play");
            }

            public void onAdOver() {
                calls.add("over");
            }

            public void onAdError() {
                calls.add("error");
            }

            public void onAdCD() {
                calls.add("cd");
            }
        });
        return calls;
    }

    static boolean ready(Object service) {
        // A null status counts as not ready.
        AdStatusInfo status = ((IAdVideoService) service).checkAdStatus();
        return status != null && status.isReady();
    }

    static boolean allReady() {
        return ready(MediationManger.getReward1Instance()) && ready(MediationManger.getReward2Instance())
                && ready(MediationManger.getFullInstance());
    }

    static boolean event(String name) {
        // Each AppLog event is an array whose first element is the event name.
        return AppLog.events.stream().anyMatch(e -> e[0].equals(name));
    }

    static AdVideoHelper stats() {
        return AdVideoHelper.getInstance();
    }

    @Test
    public void gameStartPreloadsAndInsertionShowsTheInterstitial() {
        begin();
        // The interstitial is preloaded too, since the init config turns insertion on.
        await(() -> allReady() && ready(MediationManger.getInterInstance()));
        for (String type : new String[]{"Reward1", "Reward2", "Full1", "Inter1"}) {
            // prefix() is "" on TopOn and "GM" on GroMore, giving e.g. GMReward1_LOAD_START.
            assertTrue(type, event(prefix() + type + "_LOAD_START"));
        }
        XSAdSdk.showInsertionDelay("test");
        // The interstitial's show counts as one video play.
        await(() -> stats().getVideoCount() == 1);
    }

    @Test
    public void biddingPlaysTheHighestReadyEcpmAndCountsEachPlay() {
        // Set before begin, so the preloads get 10, 30 and 50.
        ecpms(10, 30, 50);
        begin();
        await(AdPaths::allReady);
        // The Reward 2 manager's top ad carries the 30 set above.
        assertEquals(30, MediationManger.getReward2Instance().checkAdStatus().getATTopAdInfo().getEcpm(), 1e-6);
        // Full drops to 5 for later loads only; the loaded full ad keeps 50, so the show plays it
        // as the highest ready.
        ecpms(10, 30, 5);
        List<String> first = show(false);
        await(() -> first.size() == 2);
        assertEquals(Arrays.asList("play", "over"), first);
        // One play at 50 gives a daily average of 50.
        assertEquals(50, stats().getDailyECPMAVG(), 1e-3);
        // A second show at once, without cdIgnor, hits the cooldown and answers cd without
        // waiting.
        assertEquals(Arrays.asList("cd"), show(false));

        // Waits for the reloads after the play. Full now loads at 5, so the next show plays Reward
        // 2 at 30, and (50 + 30) / 2 = 40.
        await(AdPaths::allReady);
        List<String> second = show(true);
        await(() -> second.size() == 2);
        assertEquals(Arrays.asList("play", "over"), second);
        assertEquals(2, stats().getVideoCount());
        assertEquals(2, stats().getDailyECPMCount());
        assertEquals(40, stats().getDailyECPMAVG(), 1e-3);
    }

    @Test
    public void anAdAskedForWhileThePreloadRunsPlaysWhenItArrives() {
        begin();
        // The show is asked for while the preloads are still in flight; it waits and plays once an
        // ad arrives.
        List<String> calls = show(false);
        await(() -> calls.size() == 2);
        assertEquals(Arrays.asList("play", "over"), calls);
    }

    @Test
    public void noGameOrNoFillEndsInOnAdError() {
        // Before begin there is no game activity, so the show fails at once.
        assertEquals(Arrays.asList("error"), show(false));
        fill(false);
        begin();
        List<String> calls = show(false);
        await(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("error"), calls);
        // A failed show is not counted as a play.
        assertEquals(0, stats().getVideoCount());
    }

    @Test
    public void splashShowsWhenFilledAndReportsNoFill() {
        Activity game = begin();
        List<String> calls = new ArrayList<>();
        ATSplashAdListener listener = new ATSplashAdListener() {
            public void onAdLoaded(boolean isTimeout) {
                calls.add("loaded");
            }

            public void onAdLoadTimeout() {
                calls.add("timeout");
            }

            public void onNoAdError(AdError adError) {
                calls.add("noAd");
            }

            public void onAdShow(ATAdInfo atAdInfo) {
                calls.add("show");
            }

            public void onAdClick(ATAdInfo atAdInfo) {
            }

            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo extraInfo) {
                calls.add("dismiss");
            }
        };
        // A filled splash calls loaded, show and dismiss, in that order.
        MediationManger.showSplashAd(game, new FrameLayout(game), listener);
        await(() -> calls.contains("dismiss"));
        assertEquals(Arrays.asList("loaded", "show", "dismiss"), calls);

        calls.clear();
        // With no fill, only onNoAdError is called.
        fill(false);
        MediationManger.showSplashAd(game, new FrameLayout(game), listener);
        await(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("noAd"), calls);
    }
}
