/*
 * Keeps ranking data in two forms: a config fetched by the base service with request type 2, and a
 * separately requested type 1 config held in todayRankConfig. Callers waiting on the base config
 * leave a callback, which the update success or failure hooks answer once. The type 1 copy is
 * reused until addVideoCount has been called as many times as InitConfigService.rankRVC() returns;
 * after that a new request replaces it and resets the counter. Both public fetch methods return
 * without calling back when XSBusiSdk.hasRank() is false.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.bridge.android.RankConfigCallback;
import com.valrera.android.xsbusi.module.RankConfig;
import com.valrera.android.xsbusi.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class RankService extends BaseService<RankConfig> {
    /**
     * Counts addVideoCount calls since the last type 1 response; it is compared with rankRVC() to
     * decide when the cached todayRankConfig must be requested again.
     */
    private int videoCount;
    private RankConfig todayRankConfig;

    private RankConfigCallback yesterdayRankCallback;
    /**
     * Set while a refresh started by getYesterdayRankList is pending, so repeated calls start only
     * one checkConfigUpdate; volatile so the reset in the hooks is visible across threads.
     */
    private volatile boolean getConfigDoing;

    @Override
    protected String getRequestAction() {
        return "dg/ga/active";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 2);
        return params;
    }

    @Override
    protected boolean isExpired() {
        if (config == null || config.data == null) {
            return true;
        }

        // The config goes stale once its saved timeStamp falls on a different day than
        // XSSdk.getCurrentTime().
        return !Utils.isSameDay(XSSdk.getCurrentTime(), config.timeStamp);
    }

    /**
     * 服务器更新完成
     */
    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        getConfigDoing = false;
        if (yesterdayRankCallback != null) {
            // Answers the waiting callback once and clears it, so a later update does not call it
            // again.
            yesterdayRankCallback.onRankConfigResult(0, config);
            yesterdayRankCallback = null;
        }
    }

    @Override
    protected void onUpdateConfigFailOver() {
        super.onUpdateConfigFailOver();
        getConfigDoing = false;
        if (yesterdayRankCallback != null) {
            yesterdayRankCallback.onRankConfigResult(-1, null);
            yesterdayRankCallback = null;
        }

    }

    public boolean isConfigReady() {
        return config != null && config.data != null;
    }

    public boolean hasRankReward() {
        if (!XSBusiSdk.hasRank()) {
            //如果没有排行榜 返回false
            return false;
        }

        if (!isConfigReady()) {
            return false;
        }

        return config.data.isCanWithdraw && !config.data.isWithdrawed;
    }

    public void getYesterdayRankList(RankConfigCallback callback) {
        if (!XSBusiSdk.hasRank()) {
            return;
        }

        if (!isConfigReady()) {
            // A later call made while a refresh is pending replaces this callback, so only the
            // latest caller is answered.
            yesterdayRankCallback = callback;
            if (!getConfigDoing) {
                getConfigDoing = true;
                checkConfigUpdate();
            }
        } else {
            getConfigDoing = false;
            yesterdayRankCallback = null;
            callback.onRankConfigResult(0, config);
        }
    }

    public void getTodayRankList(RankConfigCallback callback) {
        if (!XSBusiSdk.hasRank()) {
            return;
        }

        // Example: if rankRVC() returns 3, the cached copy is served until addVideoCount has been
        // called three times, and the next call sends a new request.
        if (todayRankConfig != null && videoCount < ServiceManager.getService(InitConfigService.class).rankRVC()) {
            callback.onRankConfigResult(0, todayRankConfig);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        postRequest(getRequestAction(), params, new RequestHandler<RankConfig>() {
            @Override
            public void onPostRequestSuccess(String action, RankConfig data, String rawJson) {
                clearVideoCount();
                todayRankConfig = data;
                callback.onRankConfigResult(0, todayRankConfig);
            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {
                callback.onRankConfigResult(-1, null);
            }

            @Override
            public void onPostRequestServerError(String rawJson, String code, String msg) {
                callback.onRankConfigResult(-1, null);
            }
        });
    }

    public void cleanTodayRankList() {
        todayRankConfig = null;
    }

    public void addVideoCount() {
        videoCount++;
    }

    public void clearVideoCount() {
        videoCount = 0;
    }
}
