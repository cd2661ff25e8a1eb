package com.bytedance.msdk.api;

/**
 * Stand-in for the GroMore SDK's GMAdEcpmInfo (not served by any registry): the pre-eCPM (in
 * hundredths, as a string), the bidding type and the ad network's slot id of one ad.
 */
public class GMAdEcpmInfo {

    private final String preEcpm;
    private final int reqBiddingType;
    private final String adNetworkRitId;

    public GMAdEcpmInfo(String preEcpm, int reqBiddingType, String adNetworkRitId) {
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
