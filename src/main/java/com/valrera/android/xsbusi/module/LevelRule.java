/*
 * Data holder with a rate, a start value and an int array of times.
 */
package com.valrera.android.xsbusi.module;

public class LevelRule {
    public int rate;
    public int start;
    public int []times;
}
