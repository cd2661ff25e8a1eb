package com.valrera.android.xsbusi.utils;

import android.util.Log;

import com.valrera.android.xsbusi.XSSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Logs an SDK error and reports it as an analytics event.
 */
public class XSSDKDebug {
    private static final String TAG = "XSSDK";

    public static void onError(String error) {
        Log.e(TAG, error);
        // Turned into {"error": text} by JSONObject, which escapes the text.
        Map<String, Object> map = new HashMap<>();
        map.put("error", error);
        XSSdk.onEvent("xssdk_error", new JSONObject(map).toString());
    }
}
