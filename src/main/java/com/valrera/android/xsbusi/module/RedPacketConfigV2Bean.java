package com.valrera.android.xsbusi.module;

import java.util.Date;
import java.util.List;

/**
 * Red packet state of the user: video value, new-user packets, rank amount and 2048 tag.
 */
public class RedPacketConfigV2Bean {
    public String gameVa;
    public int newbieNums;
    public DgFirstRpConf dgFirstRpConf;
    /**
     * Parsed by the JSON library from the server's date value.
     */
    public Date userCtime;
    public int hyhb;
    public String rankAm;
    public int realTag;

    public static class DgFirstRpConf {
        public int rpHours;
        /**
         * The new-user red packets, each with its id, index and tvs.
         */
        public List<NewbieRp> newbieConf;

        public static class NewbieRp {
            public int newUserRedId;
            public int index;
            public int tvs;
        }
    }
}
