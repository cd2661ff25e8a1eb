package com.valrera.android.xsbusi.patch;

import com.valrera.android.xsbusi.XSSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives hook points from the ad code (e.g. "onRewardClick") and reports each as an event.
 */
public class PatchHelper {
    private static final PatchHelper instance = new PatchHelper();

    public static PatchHelper getInstance() {
        return instance;
    }

    public void onPatchAction(String action) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", action);
        // Arrives as an event whose "action" property holds the hook name.
        XSSdk.onEvent("patch_action", new JSONObject(map).toString());
    }
}
