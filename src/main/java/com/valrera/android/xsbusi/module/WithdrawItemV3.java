package com.valrera.android.xsbusi.module;

/**
 * One withdraw option and how many times it can still be used.
 */
public class WithdrawItemV3 {
    public int id;
    /**
     * How many more times this option can be used.
     */
    public int residue;
}
