package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * Rank list with the user's own place, points and reward.
 */
public class RankBean {
    /**
     * Each entry pairs a point value with a reward amount.
     */
    public List<ActiveInfos> actives;
    public boolean isVxed;
    /**
     * The user's own place in the list.
     */
    public int myNum;
    public String myPoint;
    public String myAmount;
    public boolean isCanWithdraw;
    public boolean isWithdrawed;

    public static class ActiveInfos {
        public String point;
        public String mamont;
    }
}
