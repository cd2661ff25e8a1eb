package com.valrera.android.xsbusi.bridge;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends messages to the game: each goes to the game object's XSSdkCallback as
 * {"action": action, "data": json}.
 */
public class BridgeHelper {
    private static final String GAME_OBJECT = "XSSdkManager";
    private static final BridgeHelper bridge = new BridgeHelper();

    public static BridgeHelper getBridge() {
        return bridge;
    }

    public void XSSdkCallback(String action, String json) {
        JSONObject message = new JSONObject();
        try {
            message.put("action", action);
            // nextValue keeps objects, arrays and numbers as JSON, e.g. "{\"a\":1}" becomes
            // "data":{"a":1} rather than a quoted string.
            message.put("data", new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            // not JSON: handed on as text
            try {
                message.put("data", json);
            } catch (JSONException ignored) {
            }
        }
        // UnitySendMessage takes the object name, the method name and one string, so the whole
        // message is sent as text.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "XSSdkCallback", message.toString());
    }
}
