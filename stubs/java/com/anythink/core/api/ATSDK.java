package com.anythink.core.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TopOn SDK's ATSDK (not served by any registry). Loads fail until init has run.
 * The static settings below decide what the stand-in ad formats load; a run or test sets them.
 */
public class ATSDK {

    /** Whether a load fills; when false it fails with {@link #errorCode}. */
    public static volatile boolean fill = true;
    public static volatile String errorCode = "4001";
    /** eCPM of a loaded ad; {@link #ecpms} overrides it per placement id. */
    public static volatile double ecpm = 20;
    public static final Map<String, Double> ecpms = new HashMap<>();
    public static volatile String adsourceId = "stub_adsource";
    /** How long a load takes and how long an ad plays, on the main looper. */
    public static volatile long loadMillis = 500;
    public static volatile long playMillis = 3000;

    static volatile boolean inited;

    public static void init(Context context, String appId, String appKey) {
        inited = appId != null && appKey != null;
    }

    static double ecpmOf(String placementId) {
        Double placementEcpm = ecpms.get(placementId);
        return placementEcpm != null ? placementEcpm : ecpm;
    }
}
