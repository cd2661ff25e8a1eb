/*
 * Data holder with two amount fields, both kept as strings.
 */
package com.valrera.android.xsbusi.module;

public class WithdrawrReward {
    public String userRedNum;      //当前红包入口可提现的金额
    public String otherAmount;      //其他入口可提现的金额
}
