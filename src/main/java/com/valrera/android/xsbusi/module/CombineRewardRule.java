/*
 * Data holder pairing an int reward with an int array of times.
 */
package com.valrera.android.xsbusi.module;

public class CombineRewardRule {
    public int reward;
    public int []times;
}
