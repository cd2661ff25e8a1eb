/*
 * Static helpers for dp-to-pixel conversion, lenient parsing of strings into numbers, a
 * same-calendar-day test, a click guard shared by all callers, and plain formatting of doubles.
 */
package com.valrera.android.xsbusi.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.util.Calendar;

public class Utils {
    private static final long FAST_CLICK_GAP = 500;
    private static long lastClickTime;

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float getFloatValue(String value) {
        // Every exception is caught, so null (trim throws), blank or malformed text all read as 0,
        // which cannot be told apart from a real zero.
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double getDoubleValue(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getIntValue(String value) {
        // A decimal string such as "2.5" fails Integer.parseInt and yields 0, not 2; the same
        // holds for getLongValue.
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getLongValue(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isSameDay(long time1, long time2) {
        // Calendar.getInstance uses the device's default time zone. Year plus day-of-year keeps,
        // for example, 1 January of two different years apart.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when the last click was less than 500 ms ago; the time is shared by all views.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_GAP;
        // The time is updated even for a rejected click. Taps at 0, 400 and 800 ms are therefore
        // all rejected after the first, each being 400 ms after the one before.
        lastClickTime = now;
        return fast;
    }

    /**
     * The value without trailing zeros, e.g. 10.50 gives "10.5" and 3.0 gives "3".
     */
    public static String getStringValueForDouble(double value) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1 instead of its binary
        // expansion. toPlainString avoids exponent form: 100.0 strips to 1E+2 but prints as "100".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
