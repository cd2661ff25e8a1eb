package com.valrera.android.xsbusi.module;

/**
 * Response wrapper holding the red packet configuration.
 */
public class RedPacketConfigV2 extends BaseRespBean {
    /**
     * Null if the answer carries no data field.
     */
    public RedPacketConfigV2Bean data;
}
