package com.anythink.core.api;

/**
 * Stand-in for the TopOn SDK's AdError (not served by any registry): a TopOn error code such as
 * "4001" (no fill) or "2005" (a load is already running) and its description.
 */
public class AdError {

    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
