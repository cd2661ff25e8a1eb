package cn.tongdun.android.shell;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for Tongdun's device-fingerprint SDK (not served by any registry): after init, the
 * black box is a string bound to this device and app (a hash of ANDROID_ID and package name);
 * before init it is empty.
 */
public class FMAgent {

    public static final String ENV_PRODUCTION = "production";

    private static volatile String blackBox = "";

    public static void init(Context context, String env) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((androidId + "|" + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
            blackBox = Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            blackBox = "";
        }
    }

    public static String onEvent(Context context) {
        return blackBox;
    }
}
