package com.bytedance.msdk.api.v2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GroMore SDK's GMMediationAdSdk (not served by any registry). Loads fail until
 * initialize has run. The static settings below decide what the stand-in ads load; a run or test
 * sets them.
 */
public class GMMediationAdSdk {

    /** Whether a load fills; when false it fails with {@link #errorCode}. */
    public static volatile boolean fill = true;
    public static volatile int errorCode = 20005;
    /** Pre-eCPM of a loaded ad in hundredths ("2000" is 20.0); {@link #preEcpms} overrides it per ad unit id. */
    public static volatile String preEcpm = "2000";
    public static final Map<String, String> preEcpms = new HashMap<>();
    /** 0 waterfall, 1 client bidding, 2 server bidding. */
    public static volatile int reqBiddingType = 0;
    public static volatile String adNetworkRitId = "stub_rit";
    /** How long a load takes and how long an ad plays, on the main looper. */
    public static volatile long loadMillis = 500;
    public static volatile long playMillis = 3000;
    /** What getGMSDKExtraInfo returns, e.g. "gm_usb" with the user's label JSON. */
    public static final Map<String, Object> extraInfo = new HashMap<>();

    private static volatile boolean configLoaded;

    public static void initialize(Context context, GMAdConfig config) {
        configLoaded = config.getAppId() != null;
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static Map<String, Object> getGMSDKExtraInfo() {
        return extraInfo;
    }

    public static String preEcpmOf(String adUnitId) {
        String unitEcpm = preEcpms.get(adUnitId);
        return unitEcpm != null ? unitEcpm : preEcpm;
    }
}
