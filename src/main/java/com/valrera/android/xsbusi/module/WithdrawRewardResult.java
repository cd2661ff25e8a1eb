/*
 * Response wrapper extending BaseRespBean, with a WithdrawrReward payload in data.
 */
package com.valrera.android.xsbusi.module;

public class WithdrawRewardResult extends BaseRespBean {
    public WithdrawrReward data;
}
