package com.valrera.android.xsbusi.module;

/**
 * Common fields of every server answer; code "0" means success.
 */
public class BaseRespBean {
    /**
     * A string: "0", not the number 0, marks success.
     */
    public String code;
    public String msg;
    /**
     * When above 0, BaseService hands it to TimeService as the server time.
     */
    public long timeStamp;
}
