/*
 * Response wrapper extending BaseRespBean, with a RankBean payload in its data field.
 */
package com.valrera.android.xsbusi.module;

public class RankConfig extends BaseRespBean {
    public RankBean data;
}
