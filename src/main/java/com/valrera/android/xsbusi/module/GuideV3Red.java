/*
 * Data holder with an amount string, an int viewAmount and a drawRed flag.
 */
package com.valrera.android.xsbusi.module;

public class GuideV3Red {
    public String amount;
    public int viewAmount;
    public boolean drawRed;
}
