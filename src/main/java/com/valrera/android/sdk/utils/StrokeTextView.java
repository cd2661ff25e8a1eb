package com.valrera.android.sdk.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView that draws an outline stroke behind its text.
 */
public class StrokeTextView extends TextView {

    private static final int STROKE_COLOR = Color.parseColor("#7A2E00");

    private final float strokeWidth;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp converted to pixels. For example, a density of 2.0 gives a 6 px stroke.
        strokeWidth = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            // The outline is the same layout drawn with a stroking paint first; super.onDraw then
            // fills the text over it. Setting a text colour here instead would invalidate the view
            // on every draw.
            TextPaint paint = getPaint();
            // The paint's style, width and colour are saved and restored afterwards; otherwise
            // super.onDraw would fill the text with the stroke settings.
            Paint.Style style = paint.getStyle();
            float width = paint.getStrokeWidth();
            int color = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(STROKE_COLOR);
            canvas.save();
            // Uses the same offset TextView applies before drawing its layout, so the outline
            // lines up with the text.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + getTextOffsetTop(layout));
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(style);
            paint.setStrokeWidth(width);
            paint.setColor(color);
        }
        super.onDraw(canvas);
    }

    /**
     * The vertical offset TextView gives its text for the gravity (TextView keeps its own private).
     */
    private int getTextOffsetTop(Layout layout) {
        int box = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        int text = layout.getHeight();
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        // Text taller than its box starts at the top. For example, with a box of 100 and text of
        // 40, centred text is offset by 30 and bottom-aligned text by 60.
        if (text >= box || gravity == Gravity.TOP) {
            return 0;
        }
        return gravity == Gravity.BOTTOM ? box - text : (box - text) / 2;
    }
}
