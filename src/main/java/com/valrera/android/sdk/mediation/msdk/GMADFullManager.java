package com.valrera.android.sdk.mediation.msdk;

/**
 * The GroMore full-screen video placement: GMADRewardManager2's loading and showing on the full
 * video ad unit.
 */
public class GMADFullManager extends GMADRewardManager2 {
    private static GMADFullManager adManager;

    public static GMADFullManager getInstance() {

        if (adManager == null) {
            adManager = new GMADFullManager();
        }

        return adManager;
    }

    /**
     * The only differences from GMADRewardManager2 are this ad unit and the type label below.
     */
    @Override
    protected String getAdId() {
        return GMAdID.getFullAdId();
    }

    @Override
    public String getVideoType() {
        return "GMFull1";
    }
}
