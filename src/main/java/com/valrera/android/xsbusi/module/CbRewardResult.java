/*
 * Response wrapper extending BaseRespBean, with a CbRewardResultBean payload in data.
 */
package com.valrera.android.xsbusi.module;

public class CbRewardResult extends BaseRespBean {
    public CbRewardResultBean data;
}
