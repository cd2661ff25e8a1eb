package com.bytedance.applog;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ByteDance's AppLog analytics SDK (not served by any registry): the device id is a
 * UUID made once per process, and each event is recorded in {@link #events} as
 * {name, params JSON or null}.
 */
public class AppLog {

    public static final List<String[]> events = new CopyOnWriteArrayList<>();

    private static final String DID = UUID.randomUUID().toString();

    public static String getDid() {
        return DID;
    }

    public static void onEventV3(String event, JSONObject params) {
        // Only recorded here; AppLog reports events for upload.
        events.add(new String[]{event, params == null ? null : params.toString()});
    }
}
