package com.valrera.android.sdk.mediation;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;

/**
 * Whether a placement has an ad ready or is loading, and the ready ad's info, in TopOn's terms for
 * both mediations.
 */
public class AdStatusInfo {

    private final boolean ready;
    private final boolean loading;
    private final ATAdInfo topAdInfo;

    /**
     * ready and loading are read once, so this object is a snapshot of the status at construction.
     */
    public AdStatusInfo(ATAdStatusInfo statusInfo) {
        ready = statusInfo.isReady();
        loading = statusInfo.isLoading();
        topAdInfo = statusInfo.getATTopAdInfo();
    }

    /**
     * For GroMore placements: the top ad's info carries only the eCPM.
     */
    public AdStatusInfo(boolean ready, boolean loading, double ecpm) {
        this.ready = ready;
        this.loading = loading;
        // Only getEcpm carries a value here. The ad source id and the custom data are null.
        topAdInfo = new ATAdInfo() {
            @Override
            public double getEcpm() {
                return ecpm;
            }

            @Override
            public String getAdsourceId() {
                return null;
            }

            @Override
            public String getRewardUserCustomData() {
                return null;
            }
        };
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLoading() {
        return loading;
    }

    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}
