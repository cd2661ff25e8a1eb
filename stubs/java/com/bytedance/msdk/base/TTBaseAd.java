package com.bytedance.msdk.base;

/**
 * Stand-in for the GroMore SDK's TTBaseAd (not served by any registry): one ad an ad network
 * returned, with its pre-eCPM (hundredths, as a string), bidding type and network slot id.
 */
public class TTBaseAd {

    private final String preEcpm;
    private final int reqBiddingType;
    private final String adNetworkRitId;

    public TTBaseAd(String preEcpm, int reqBiddingType, String adNetworkRitId) {
        this.preEcpm = preEcpm;
        this.reqBiddingType = reqBiddingType;
        this.adNetworkRitId = adNetworkRitId;
    }

    public String getPreEcpm() {
        return preEcpm;
    }

    public int getReqBiddingType() {
        return reqBiddingType;
    }

    public String getAdNetworkRitId() {
        return adNetworkRitId;
    }
}
