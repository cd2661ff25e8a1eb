/*
 * Server answer to a red packet claim; every amount in the nested bean is kept as the string the
 * server sent, under the server's own field names.
 */
package com.valrera.android.xsbusi.module;

/**
 * Answer to a red packet claim.
 */
public class RedPacketGetResult extends BaseRespBean {
    public RedPacketGetBean data;

    public static class RedPacketGetBean {
        public String userRedBean;
        public String redBean;
        public String sreenTime;
        public String gameVa;
        public String beseRedBean;
        public String addRedBean;
        public String addRedMu;
        public String token;
        public String jfAm;
    }
}
