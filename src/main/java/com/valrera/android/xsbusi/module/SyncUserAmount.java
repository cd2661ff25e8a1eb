/*
 * Response wrapper extending BaseRespBean, with a SyncUserAmountBean payload in data.
 */
package com.valrera.android.xsbusi.module;

public class SyncUserAmount extends BaseRespBean {
    public SyncUserAmountBean data;
}
