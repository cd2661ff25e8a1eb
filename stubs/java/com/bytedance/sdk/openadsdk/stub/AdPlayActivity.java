package com.bytedance.sdk.openadsdk.stub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the ad network's full-screen ad page (Pangle's activities live in
 * com.bytedance.sdk.openadsdk; not served by any registry). The TopOn and GroMore stand-ins open it
 * when an ad starts playing and close it when the ad ends; the page itself only shows a word.
 */
public class AdPlayActivity extends Activity {

    private static WeakReference<AdPlayActivity> current;

    public static void open(Activity from) {
        from.startActivity(new Intent(from, AdPlayActivity.class));
    }

    public static void close() {
        AdPlayActivity activity = current != null ? current.get() : null;
        if (activity != null) {
            activity.finish();
        }
        current = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("AD");
        text.setTextSize(48);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        setContentView(text);
        current = new WeakReference<>(this);
    }
}
