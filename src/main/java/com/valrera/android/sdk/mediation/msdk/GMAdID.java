/*
 * Holds the app key, placement ids and ad-type keys as static constants. Managers get their
 * placement id through the static getters; GMADRewardManager2, for example, uses getReward2AdId.
 */
package com.valrera.android.sdk.mediation.msdk;

import java.util.HashMap;

/**
 * Static placement ids; each manager in this package loads with one of the getters below.
 */
public class GMAdID {

    public static final String ADKEY = "YOUR_APP_ID";

    public static final String SPLASH = "102168685";

    private static final String REWARD_PLACEMENTID = "102169172";

    private static final String REWARD_PLACEMENTID2 = "102170606";
    /**
     * The native and banner ids are empty and have no getter here.
     */
    private static final String NATIVE_PLACEMENTID = "";
    private static final String INTERSTITIAL_PLACEMENTID = "102170513";
    private static final String FULL_PLACEMENTID = "102168778";
    private static final String BANNER_PLACEMENTID = "";

    public static HashMap<String, String> hashMapFull = new HashMap<>();
    public static HashMap<String, String> hashMapReward = new HashMap<>();

    public final static String REWARD_VIDEO = "reward_video";
    public final static String FULL_VIDEO = "full_video";
    public final static String BANNER_AD = "banner";
    public final static String INTERSTITIAL = "interstitial";
    public final static String NATIVE_AD = "native";


    /**
     * Each getter returns its constant directly; the maps below are not consulted.
     */
    public static String getFullAdId() {
        return FULL_PLACEMENTID;
    }

    public static String getInterAdId() {
        return INTERSTITIAL_PLACEMENTID;
    }

    public static String getRewardAdId() {
        return REWARD_PLACEMENTID;
    }

    public static String getReward2AdId(){
        return REWARD_PLACEMENTID2;
    }

    /**
     * The body is empty, so calling it changes no state.
     */
    public static void init() {
    }


}
