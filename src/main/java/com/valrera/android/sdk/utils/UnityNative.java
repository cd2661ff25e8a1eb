/*
 * Static entry points the Unity game calls by name: events go to XSSdk and registration status
 * comes from XSBusiSdk. The rest build device, id and user-agent strings locally.
 */
package com.valrera.android.sdk.utils;

import android.os.Build;
import android.text.TextUtils;

import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.database.DataCenter;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The calls the Unity game makes into the SDK.
 */
public class UnityNative {
    private static final String KEY_PHONE_ID = "phone_id";

    public static void OnEvent(String event) {
        XSSdk.onEvent(event);
    }

    public static void OnEventString(String event, String json) {
        XSSdk.onEvent(event, json);
    }

    /**
     * The id of this install: a UUID made on first use and kept.
     */
    public static synchronized String getPhoneID() {
        // An empty stored id counts as none, so a fresh UUID is made and saved; synchronized keeps
        // two first calls from saving different ids.
        String phoneId = DataCenter.getString(KEY_PHONE_ID, "");
        if (TextUtils.isEmpty(phoneId)) {
            phoneId = UUID.randomUUID().toString();
            DataCenter.putString(KEY_PHONE_ID, phoneId);
        }
        return phoneId;
    }

    public static boolean hasRegister() {
        return XSBusiSdk.isWxBind();
    }

    public static String GetDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("os", "Android " + Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
        } catch (JSONException ignored) {
        }
        return info.toString();
    }

    public static String GetRandomId() {
        // Dashes removed, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String GetUAParam() {
        // The system http.agent property is used when set; otherwise a Dalvik-style string is
        // built from the OS release and model.
        String agent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(agent)) {
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return agent;
    }
}
