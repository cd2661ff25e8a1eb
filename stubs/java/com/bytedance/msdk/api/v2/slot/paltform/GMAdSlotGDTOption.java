package com.bytedance.msdk.api.v2.slot.paltform;

/**
 * Stand-in for the GroMore SDK's GMAdSlotGDTOption (not served by any registry): options for the
 * GDT ad network. The stand-in plays no GDT ads, so it keeps nothing.
 */
public class GMAdSlotGDTOption {

    public static class Builder {

        public Builder setGDTAutoPlayMuted(boolean autoPlayMuted) {
            return this;
        }

        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
