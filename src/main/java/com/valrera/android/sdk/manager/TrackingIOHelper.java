package com.valrera.android.sdk.manager;

import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.database.DataCenter;

/**
 * Reports to tracking when the user has watched enough video ads to count as a valuable user.
 */
public class TrackingIOHelper {

    private static final int TD_VIDEO_COUNT = 10;

    private static final String KEY_TD_REPORTED = "TD_MONSTER_REPORTED";

    /**
     * Called after each play with the lifetime count of plays that had an eCPM; the event is sent
     * once, the first time the count reaches TD_VIDEO_COUNT.
     */
    public static synchronized void checkTDMonster(int videoCount) {
        // The stored flag, not the count, limits the event to one send. The flag is written before
        // the event and survives restarts, and synchronized stops two callers both sending. For
        // example, a count of 9 sends nothing, 10 sends, and 11 sends nothing.
        if (videoCount >= TD_VIDEO_COUNT && DataCenter.getInt(KEY_TD_REPORTED, 0) == 0) {
            DataCenter.putInt(KEY_TD_REPORTED, 1);
            UnityNative.OnEvent("TD_MONSTER:" + videoCount);
        }
    }
}
