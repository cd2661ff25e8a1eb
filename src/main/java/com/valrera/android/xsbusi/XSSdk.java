/*
 * Sends named events to AppLog, optionally with JSON parameters, and reads the current time from
 * TimeService.
 */
package com.valrera.android.xsbusi;

import com.bytedance.applog.AppLog;
import com.valrera.android.xsbusi.service.TimeService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics events (through AppLog) and the server time.
 */
public class XSSdk {

    public static void onEvent(String name) {
        AppLog.onEventV3(name, null);
    }

    public static void onEvent(String name, String json) {
        JSONObject params = null;
        try {
            // A null or malformed JSON string does not stop the event: params stays null and the
            // event goes out without parameters.
            params = json == null ? null : new JSONObject(json);
        } catch (JSONException ignored) {
        }
        AppLog.onEventV3(name, params);
    }

    public static long getCurrentTime() {
        return ServiceManager.getService(TimeService.class).getCurrentTime();
    }
}
