package com.valrera.android.xsbusi.module;

/**
 * Response wrapper holding the task configuration.
 */
public class TaskConfig extends BaseRespBean {
    /**
     * Null if the answer carries no data field.
     */
    public TaskBean data;
}
