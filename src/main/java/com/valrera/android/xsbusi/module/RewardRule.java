/*
 * Data holder of three int arrays: amount, goldReward and redReward.
 */
package com.valrera.android.xsbusi.module;

public class RewardRule {
    public int []amount;
    public int []goldReward;
    public int []redReward;
}
