/*
 * Server answer whose data carries the ad-abuse monitor's thresholds and tip texts; data stays
 * null if the answer lacks it.
 */
package com.valrera.android.xsbusi.module;

/**
 * Response wrapper holding the ad-abuse limits and tips.
 */
public class AdMonsterConfig extends BaseRespBean {
    public AdMonsterBean data;

    public static class AdMonsterBean {
        public int tvTimes;
        public int initCpm;
        public float percentage;
        public int reportPeriod;
        public int warnTvTimes;
        public float warnPercent;
        public String message;
        public String warnTip;
    }
}
