package com.valrera.android.xsbusi.gamemodule;

import java.util.UUID;

/**
 * A red packet offered to the game; configId names it when the game claims it.
 */
public class RedPacketRewardConfig {
    /**
     * A new random UUID for each instance, so every offer has its own id.
     */
    public String configId = UUID.randomUUID().toString();
    public int type;
    public boolean hasExtraRewardv2;
    public boolean isFullVideo;
    public int newUserRedId;
    public int signIndex;
    public int taskIndex;
}
