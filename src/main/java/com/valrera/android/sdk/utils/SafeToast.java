package com.valrera.android.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast that may be shown from any thread: off the main thread it is posted to the main looper.
 */
public class SafeToast {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, String msg, int duration) {
        // On the main thread the toast shows at once. From any other thread it is posted, so it
        // appears after the caller has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            mainHandler.post(() -> Toast.makeText(context, msg, duration).show());
        }
    }
}
