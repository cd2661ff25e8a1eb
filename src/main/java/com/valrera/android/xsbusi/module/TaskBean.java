package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * Tasks with the red packet count each needs, and the count reached so far.
 */
public class TaskBean {
    public List<DgTaskConfig> taskConfigs;
    /**
     * The count reached so far, set against each task's needNum.
     */
    public int hbNum;

    public static class DgTaskConfig {
        public boolean darw;
        public int status;
        public int needNum;
        public int index;
    }
}
