package com.bytedance.msdk.api.v2.slot.paltform;

/**
 * Stand-in for the GroMore SDK's GMAdSlotBaiduOption (not served by any registry): options for the
 * Baidu ad network. The stand-in plays no Baidu ads, so it keeps nothing.
 */
public class GMAdSlotBaiduOption {

    public static class Builder {

        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
