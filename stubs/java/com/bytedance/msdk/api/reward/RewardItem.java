package com.bytedance.msdk.api.reward;

/**
 * Stand-in for the GroMore SDK's RewardItem (not served by any registry): the reward a rewarded
 * video grants. The project reads nothing from it.
 */
public interface RewardItem {
}
