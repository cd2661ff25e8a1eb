/*
 * Data holder with two int rewards and an int array of levels.
 */
package com.valrera.android.xsbusi.module;

public class LevelRewardRule {
    public int reward;
    public int reward2;
    public int[]levels;
}
