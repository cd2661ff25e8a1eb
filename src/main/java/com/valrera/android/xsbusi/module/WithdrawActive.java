/*
 * Response wrapper extending BaseRespBean whose data payload is a plain string.
 */
package com.valrera.android.xsbusi.module;

public class WithdrawActive extends BaseRespBean {
    public String data;
}
