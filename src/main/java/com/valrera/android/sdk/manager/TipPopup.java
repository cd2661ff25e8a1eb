package com.valrera.android.sdk.manager;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrera.android.sdk.R;

/**
 * Full-screen dimmed tip laid over the game; "知道了" removes it from root.
 */
public class TipPopup extends FrameLayout {

    public TipPopup(Context context, FrameLayout root, String tip) {
        super(context);
        setBackgroundColor(Color.parseColor("#99000000"));
        // Clickable so touches stop here instead of reaching the game below.
        setClickable(true);
        // Inflating with this as root puts the layout's views inside the popup.
        inflate(context, R.layout.layout_tip_popup, this);
        TextView tvTip = findViewById(R.id.tv_tip);
        tvTip.setText(tip);
        // Only removes the popup from root. If the popup was added to another parent, the click
        // does nothing.
        findViewById(R.id.tv_tip_close).setOnClickListener(v -> root.removeView(this));
    }
}
