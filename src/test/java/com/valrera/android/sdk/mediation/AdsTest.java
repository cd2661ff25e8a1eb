package com.valrera.android.sdk.mediation;

import com.anythink.core.api.ATSDK;
import com.valrera.android.sdk.mediation.topon.ATAdID;

/** The ad jobs on TopOn (the stand-in server's init config: mediation 0, bidding and insertion on). */
public class AdsTest extends AdPaths {

    void ecpms(double reward1, double reward2, double full) {
        ATSDK.ecpms.put(ATAdID.getRewardAdId(), reward1);
        ATSDK.ecpms.put(ATAdID.getReward2AdId(), reward2);
        // Full's id is taken through getAdID with FULL_VIDEO.
        ATSDK.ecpms.put(ATAdID.getAdID(ATAdID.FULL_VIDEO), full);
    }

    void fill(boolean fill) {
        ATSDK.fill = fill;
    }

    String prefix() {
        // TopOn's events carry no prefix before the type.
        return "";
    }
}
