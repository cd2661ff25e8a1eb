package com.valrera.android.xsbusi.module;

/**
 * Combine rate that applies within a range of success counts.
 */
public class CombineRule {
    /**
     * Bounds of the success-count range in which rate applies.
     */
    public int[] times;
    public int rate;
}
