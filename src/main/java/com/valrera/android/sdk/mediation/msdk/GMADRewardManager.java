package com.valrera.android.sdk.mediation.msdk;

/**
 * The first GroMore reward placement: GMADRewardManager2's loading and showing on its own ad unit.
 */
public class GMADRewardManager extends GMADRewardManager2 {
    private static GMADRewardManager adManager;

    public static GMADRewardManager getInstance() {

        if (adManager == null) {
            adManager = new GMADRewardManager();
        }

        return adManager;
    }

    /**
     * The only differences from GMADRewardManager2 are this ad unit and the type label below.
     */
    @Override
    protected String getAdId() {
        return GMAdID.getRewardAdId();
    }

    @Override
    public String getVideoType() {
        return "GMReward1";
    }
}
