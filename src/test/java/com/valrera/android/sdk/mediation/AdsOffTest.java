/*
 * Checks TopOn with bidding and insertion off in the init config, reusing the AdPaths helpers. It
 * also checks that a new server day clears the daily eCPM figures but leaves the lifetime video
 * count.
 */
package com.valrera.android.sdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.bytedance.applog.AppLog;
import com.valrera.android.SdkTest;
import com.valrera.android.sdk.mediation.topon.ATAdID;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.service.TimeService;

import org.junit.BeforeClass;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** TopOn with bidding and insertion off in the init config, and the daily eCPM stats at a new day. */
public class AdsOffTest extends SdkTest {

    @BeforeClass
    public static void off() {
        answerAtStart("dg/init/conf", "{\"code\":\"0\",\"data\":{\"mediation\":0,\"bidding\":false,\"insertion\":false}}");
    }

    @Test
    public void biddingOffPlaysReward1InsertionOffShowsNothingAndDailyStatsEndWithTheDay() {
        // Reward 2 is higher at 30, but with bidding off Reward 1 plays, giving the average of 10.
        ATSDK.ecpms.put(ATAdID.getRewardAdId(), 10.0);
        ATSDK.ecpms.put(ATAdID.getReward2AdId(), 30.0);
        AdPaths.begin();
        await(AdPaths::allReady);
        List<String> calls = AdPaths.show(false);
        await(() -> calls.size() == 2);
        assertEquals(Arrays.asList("play", "over"), calls);
        assertEquals(10, AdPaths.stats().getDailyECPMAVG(), 1e-3);

        XSAdSdk.showInsertionDelay("test");
        // Runs the main looper 5 seconds on, past any insertion delay. With insertion off, the
        // count stays at 1 and no Inter1 event is logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, AdPaths.stats().getVideoCount());
        assertFalse(AppLog.events.stream().anyMatch(e -> e[0].startsWith("Inter1")));

        // The server's clock says tomorrow: the daily figures start afresh, the lifetime count stays.
        ServiceManager.getService(TimeService.class).onServerTime(System.currentTimeMillis() + 86400000L);
        // The server time one day ahead resets the daily count and average.
        assertEquals(0, AdPaths.stats().getDailyECPMCount());
        assertEquals(0, AdPaths.stats().getDailyECPMAVG(), 1e-3);
        assertEquals(1, AdPaths.stats().getVideoCount());
    }
}
