/*
 * Data holder with a task status flag, plan and userPlan ints, and a message.
 */
package com.valrera.android.xsbusi.module;

public class RedCondition {
    public boolean taskStatus;
    public int plan;
    public int userPlan;
    public String msg;
}
