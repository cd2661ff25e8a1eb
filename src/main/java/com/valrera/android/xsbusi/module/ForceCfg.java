package com.valrera.android.xsbusi.module;

/**
 * Forced-video rate that applies within a range of success counts.
 */
public class ForceCfg {
    public int[] times;
    /**
     * Unlike CombineRule, rate is an array as well.
     */
    public int[] rate;
}
