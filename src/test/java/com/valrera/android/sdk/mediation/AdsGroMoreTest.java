/*
 * Runs the AdPaths tests on GroMore. The init config answer names mediation 1, and the hooks write
 * to GMMediationAdSdk's static preEcpms map and fill flag.
 */
package com.valrera.android.sdk.mediation;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.valrera.android.sdk.mediation.msdk.GMAdID;

import org.junit.BeforeClass;

/** The ad jobs on GroMore (init config: mediation 1, bidding and insertion on). */
public class AdsGroMoreTest extends AdPaths {

    @BeforeClass
    public static void groMore() {
        // Set before the class runs, so the SDK's first init fetch gets this answer.
        answerAtStart("dg/init/conf", "{\"code\":\"0\",\"data\":{\"mediation\":1,\"bidding\":true,\"insertion\":true}}");
    }

    void ecpms(double reward1, double reward2, double full) {
        // Stored as an integer string in hundredths: 30.0 becomes "3000", and the cast drops any
        // smaller fraction.
        GMMediationAdSdk.preEcpms.put(GMAdID.getRewardAdId(), (int) (reward1 * 100) + "");
        GMMediationAdSdk.preEcpms.put(GMAdID.getReward2AdId(), (int) (reward2 * 100) + "");
        GMMediationAdSdk.preEcpms.put(GMAdID.getFullAdId(), (int) (full * 100) + "");
    }

    void fill(boolean fill) {
        GMMediationAdSdk.fill = fill;
    }

    String prefix() {
        return "GM";
    }
}
