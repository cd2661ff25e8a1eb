package com.valrera.android.xsbusi.module;

import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;

/**
 * A red packet offer as sent to the game.
 */
public class RedPacketConfigResult {
    public int code;
    public String msg;
    public RedPacketRewardConfig config;

    /**
     * Holds the config by reference, so later changes to it show in this result.
     */
    public RedPacketConfigResult(int code, String msg, RedPacketRewardConfig config) {
        this.code = code;
        this.msg = msg;
        this.config = config;
    }
}
