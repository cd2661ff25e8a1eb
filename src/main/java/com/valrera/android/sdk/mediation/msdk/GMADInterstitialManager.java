/*
 * Lazily made single instance of GMADRewardManager2 bound to the GroMore interstitial ad unit, so
 * an interstitial loads and plays by the same path as the reward videos. showInter simply forwards
 * to showVideo, and getVideoType returns "GMInter1" to tell it apart from the other placements.
 */
package com.valrera.android.sdk.mediation.msdk;

import android.app.Activity;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.IAdInterService;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * The GroMore interstitial placement: GMADRewardManager2's loading and showing on the
 * interstitial ad unit.
 */
public class GMADInterstitialManager extends GMADRewardManager2 implements IAdInterService {
    private static GMADInterstitialManager adManager;

    public static GMADInterstitialManager getInstance() {

        // Created on the first call and reused afterwards.
        if (adManager == null) {
            adManager = new GMADInterstitialManager();
        }

        return adManager;
    }

    @Override
    public void showInter(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        showVideo(activity, adData, listner);
    }

    @Override
    protected String getAdId() {
        return GMAdID.getInterAdId();
    }

    @Override
    public String getVideoType() {
        return "GMInter1";
    }
}
