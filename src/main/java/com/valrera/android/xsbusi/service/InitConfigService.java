/*
 * Exposes the fields of the init config that the server returns for the action "dg/init/conf",
 * read through the config field inherited from BaseService. Every getter goes through data(), so
 * until an answer with data has been parsed, each getter returns the field of one shared, freshly
 * built InitConfigBean. The expired flag starts true and is cleared only after a successful
 * update, so the service reports itself expired until its first success.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.CombineRule;
import com.valrera.android.xsbusi.module.ForceCfg;
import com.valrera.android.xsbusi.module.InitConfig;
import com.valrera.android.xsbusi.module.InitConfigBean;

import java.util.List;

/**
 * The game's init config; fetched once per run, the stored one is used until then.
 */
public class InitConfigService extends BaseService<InitConfig> {
    private static final InitConfigBean DEFAULT = new InitConfigBean();

    /**
     * A plain instance field with no storage behind it, so each new service object starts out
     * expired again.
     */
    private boolean expired = true;

    @Override
    protected String getRequestAction() {
        return "dg/init/conf";
    }

    @Override
    protected boolean isUpdateBlocked() {
        return true;
    }

    @Override
    protected boolean isExpired() {
        return expired;
    }

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        // Cleared only after the superclass has handled the success, so isExpired still reports
        // true if that step throws.
        expired = false;
    }

    private InitConfigBean data() {
        // The fallback is a single static DEFAULT, so the list getters hand every caller the same
        // list objects of that instance.
        return config != null && config.data != null ? config.data : DEFAULT;
    }

    public int getSYSource() {
        return data().sySource;
    }

    public double getDGValue() {
        return data().dgValue;
    }

    public int nudc() {
        return data().nudc;
    }

    public int getFullVideo() {
        return data().fullVideo;
    }

    public List<CombineRule> getCombineRules() {
        return data().combineRules;
    }

    public List<ForceCfg> getForceCfg() {
        return data().forceCfg;
    }

    public int flightCount() {
        return data().flightCount;
    }

    public int rankRVC() {
        return data().rankRVC;
    }

    public boolean isBiddingOpen() {
        return data().bidding;
    }

    /**
     * 0 TopOn, 1 GroMore, -1 before the config is known.
     */
    public int getMediation() {
        return data().mediation;
    }

    public boolean getInsertion() {
        return data().insertion;
    }

    public boolean hasRank() {
        return data().hasRank;
    }

    public int get2048RewardCount() {
        return data().count2048;
    }

    public String get2048RewardAmount() {
        return data().amount2048;
    }

    public int get2048RewardLoginDay() {
        return data().loginDay2048;
    }

    public int get2048RewardDGRed() {
        return data().dgRed2048;
    }
}
