/*
 * A TextView subclass with only the constructor used by layout inflation, so it is created from
 * XML and not by code that has only a Context.
 */
package com.valrera.android.xsbusi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GameTextView extends TextView {

    public GameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
