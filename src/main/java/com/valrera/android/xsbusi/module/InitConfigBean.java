package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * The game's init configuration; the initial values are the ones used before the server answers.
 */
public class InitConfigBean {
    public int sySource;
    public double dgValue;
    public int nudc;
    public int fullVideo;
    public List<CombineRule> combineRules;
    public List<ForceCfg> forceCfg;
    public int flightCount;
    public int rankRVC;
    public boolean bidding;
    // -1: not known yet, 0: TopOn, 1: GroMore
    public int mediation = -1;
    /**
     * Starts false, so no interstitial is shown before the config turns it on.
     */
    public boolean insertion;
    public boolean hasRank;
    public int count2048;
    /**
     * "0" rather than null, so it can be shown before the server answers.
     */
    public String amount2048 = "0";
    public int loginDay2048;
    public int dgRed2048;
}
