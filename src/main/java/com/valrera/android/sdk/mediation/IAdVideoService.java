package com.valrera.android.sdk.mediation;

import android.app.Activity;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * One video ad placement: AdVideoHelper compares the placements' status and plays the one it
 * picks.
 */
public interface IAdVideoService {

    void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner);

    /**
     * The current status of this placement, used to choose between placements.
     */
    AdStatusInfo checkAdStatus();

    /**
     * Forgets the caller waiting for a show, so a later load does not play for it.
     */
    void clearPlay();

    void preLoad();

    /**
     * The placement's label, such as GMReward1 or Inter1.
     */
    String getVideoType();
}
