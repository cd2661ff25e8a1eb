package com.valrera.android.xsbusi.module;

/**
 * Response wrapper holding the game's init configuration.
 */
public class InitConfig extends BaseRespBean {
    /**
     * Null if the answer carries no data field.
     */
    public InitConfigBean data;
}
