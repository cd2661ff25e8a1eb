package com.bytedance.msdk.base;

import com.bytedance.msdk.api.GMAdEcpmInfo;

/**
 * Stand-in for the GroMore SDK's TTBaseAd (not served by any registry): one ad an ad network
 * returned, with its eCPM info.
 */
public class TTBaseAd {

    private final GMAdEcpmInfo ecpmInfo;

    public TTBaseAd(GMAdEcpmInfo ecpmInfo) {
        this.ecpmInfo = ecpmInfo;
    }

    public GMAdEcpmInfo getEcpmInfo() {
        return ecpmInfo;
    }
}
