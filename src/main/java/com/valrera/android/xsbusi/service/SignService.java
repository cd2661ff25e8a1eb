/*
 * Holds the sign-in config from "dg/sign/conf" and derives each day's status from the server's
 * sign count before serving it as JSON. Readers that find no usable config ask for a refresh and
 * return null or false. checkSignOver marks a day as claimed locally and saves the change with
 * restoreConfig.
 */
package com.valrera.android.xsbusi.service;

import com.google.gson.Gson;
import com.valrera.android.xsbusi.module.SignBean;
import com.valrera.android.xsbusi.module.SignConfig;

import java.util.List;

public class SignService extends BaseService<SignConfig> {
    /**
     * Starts true so the first check fetches; only a successful update clears it, and nothing here
     * sets it back.
     */
    private boolean expired = true;

    @Override
    protected String getRequestAction() {
        return "dg/sign/conf";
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
        expired = false;
    }

    public boolean isConfigReady() {
        return config != null && config.data != null;
    }

    public String getSignData() {
        // Gson turns a null result into the string "null" when no config is ready.
        return new Gson().toJson(checkSignData());
    }

    private SignBean checkSignData() {
        if (isConfigReady() && config.data.signConfigs != null && config.data.signConfigs.size() > 0) {
            //当前签到进行到第几天
            List<SignBean.DgSignConfig> signConfigs = config.data.signConfigs;
            int length = signConfigs.size();
            // Wraps the count over the cycle length. Example: num 9 with 7 entries gives index 2,
            // so entries 0 and 1 get status 3, entry 2 gets 2 or 1 depending on daySigned, and
            // entries 3 to 6 get 0.
            int index = config.data.num % length;
            config.data.index = index;
            for (int i = 0; i < signConfigs.size(); i++) {
                if (index > i) {
                    signConfigs.get(i).status = 3;
                } else if (index == i) {
                    if (config.data.daySigned) {//0未达成 1已达成 2已领取 3未能领取
                        signConfigs.get(i).status = 2;
                    } else {
                        signConfigs.get(i).status = 1;
                    }
                } else {
                    signConfigs.get(i).status = 0;
                }
            }
            restoreConfig();
            return config.data;
        }

        checkConfigUpdate();
        return null;
    }

    public void checkSignOver(int index) {
        if (isConfigReady() && config.data.signConfigs != null && config.data.signConfigs.size() > 0) {
            List<SignBean.DgSignConfig> signConfigs = config.data.signConfigs;
            for (int i = 0; i < signConfigs.size(); i++) {
                // Matches the entry's own index field, not its list position; when nothing
                // matches, nothing changes and nothing is saved.
                if (index == signConfigs.get(i).index) {
                    signConfigs.get(i).status = 2;//已领取
                    config.data.daySigned = true;
                    restoreConfig();
                    return;
                }
            }
        } else {
            checkConfigUpdate();
        }
    }

    public boolean hasTodaySign() {
        if (isConfigReady() && config.data.signConfigs != null && config.data.signConfigs.size() > 0) {
            return config.data.daySigned;
        } else {
            checkConfigUpdate();
            return false;
        }
    }
}
