package com.valrera.android.sdk.bean;

/**
 * One ad request and what is learned while it plays: the caller sets id, source, type and the
 * cool-down and red-packet flags; the ad managers fill in the ad source, bidding price, trans id,
 * pre-eCPM, completion and user flag. Getters are also what fastjson logs.
 */
public class AdData {

    /**
     * Strings start null, flags start false and preCpm starts at 0 until they are set. A logged
     * object shows those defaults for anything not yet learned.
     */
    private String id;
    private String source;
    private String type;
    private boolean cdIgnor;
    private boolean redPacket;
    private String adSourceId;
    private String bidding;
    private String transId;
    private float preCpm;
    private boolean complete;
    private String flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * fastjson takes its keys from the getters, so renaming a getter renames its key in the logged
     * output.
     */
    public boolean isCdIgnor() {
        return cdIgnor;
    }

    public void setCdIgnor(boolean cdIgnor) {
        this.cdIgnor = cdIgnor;
    }

    public boolean isRedPacket() {
        return redPacket;
    }

    public void setRedPacket(boolean redPacket) {
        this.redPacket = redPacket;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public String getBidding() {
        return bidding;
    }

    public void setBidding(String bidding) {
        this.bidding = bidding;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public float getPreCpm() {
        return preCpm;
    }

    public void setPreCpm(float preCpm) {
        this.preCpm = preCpm;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
