/*
 * Plain public-field data holder; reward is kept as text, the rest as ints.
 */
package com.valrera.android.xsbusi.module;

public class CbReward {
    public int combine;
    public String reward;
    public int target;
    public int userTime;
}
