package com.valrera.android.xsbusi.module;

/**
 * Result of a red packet claim as sent to the game.
 */
public class RedPacketRewardResult {
    public int code;
    public String msg;
    public String configId;
    public int type;
    public String userRedBean;
    public String redBean;
    public String beseRedBean;
    public String addRedBean;
    public String addRedMu;

    public RedPacketRewardResult() {
    }

    /**
     * The amount fields stay null here. configId links back to the offer's
     * RedPacketRewardConfig.configId.
     */
    public RedPacketRewardResult(int code, String msg, String configId) {
        this.code = code;
        this.msg = msg;
        this.configId = configId;
    }
}
