/*
 * Runs the game's red-packet rewards. A get...Config method builds a RedPacketRewardConfig, keeps
 * it in memory under its configId and sends it to the game side as "redpacket_config". The game
 * later claims it with getRedPackReward(configId, videoPlay). That call either posts the draw at
 * once or first shows a video ad and posts only if an ad activity was seen on top. A successful
 * draw updates counters kept in DataCenter and sends "redpacket_got". The class also tracks
 * synthesis progress toward a DG packet, stored and video DG values, the daily flight limit,
 * newbie packet claims and 2048 play counters. Methods that read the server config wait until
 * isConfigReady is true.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bytedance.applog.AppLog;
import com.google.gson.Gson;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.mediation.csjjf.JFManager;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.bridge.BridgeHelper;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.module.CombineRule;
import com.valrera.android.xsbusi.module.ForceCfg;
import com.valrera.android.xsbusi.module.RedPacketConfigResult;
import com.valrera.android.xsbusi.module.RedPacketConfigV2;
import com.valrera.android.xsbusi.module.RedPacketConfigV2Bean;
import com.valrera.android.xsbusi.module.RedPacketGetResult;
import com.valrera.android.xsbusi.module.RedPacketRewardResult;
import com.valrera.android.xsbusi.utils.BigDecimalUtil;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.view.RewardToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The config type parameter is the server config loaded through the "dg/confis" action; the two
 * collections below are plain in-memory fields, so pending configs and claims are not kept across
 * process restarts.
 */
public class RedPacketService extends BaseService<RedPacketConfigV2> {


    /**
     * Type codes sent to the server as "type" and returned as result.type; 6 is never issued as a
     * config here but replaces 3 when a DG packet is claimed without a video.
     */
    private static final int RED_PACK_TYPE_HY = 1;
    private static final int RED_PACK_TYPE_NEW = 2;
    private static final int RED_PACK_TYPE_DG = 3;
    private static final int RED_PACK_TYPE_SIGN = 4;
    private static final int RED_PACK_TYPE_TASK = 5;
    private static final int RED_PACK_TYPE_RANK = 7;
    private static final int RED_PACK_TYPE_FLIGHT = 8;
    private static final int RED_PACK_TYPE_DG_S = 6; //合成红包（未看视频）


    /**
     * DataCenter keys for counters and values that persist across sessions, unlike rewardConfigMap
     * and rewardDoingIds.
     */
    private static final String KEY_FLIGHT_DATE = "flight_date";
    private static final String KEY_DAILY_FLIGHT_COUNT = "daily_flight_count";
    private static final String KEY_REMAINING_SOURCE = "remaining_source";
    private static final String KEY_RED_MU = "red_mu";
    private static final String KEY_DG_VALUE = "dg_value";
    private static final String KEY_DG_VALUE_VIDEO = "dg_value_video";
    private static final String KEY_SUC_COUNT = "suc_count";
    private static final String KEY_SUC_SMALL_COUNT = "suc_small_count";
    private static final String KEY_ANTI_MODE = "anti_mode";
    private static final String KEY_EXTRA_REWARD_COUNT = "extra_reward_count";
    private static final String KEY_SMALL_REWARD_COUNT = "small_reward_count";
    private static final String KEY_GAME_DAYS = "game_days";
    private static final String KEY_GAME_DAYS_DATE = "game_days_date";
    private static final String KEY_COUNT_2048 = "count_2048";
    private static final String KEY_DG_2048_RED_COUNT = "dg_2048_red_count";
    private static final String KEY_DG_2048_RED_STATUS = "dg_2048_red_status";
    private static final String KEY_DG_2048_REAL_TAG = "dg_2048_real_tag";
    private static final String KEY_NEW_USER_REWARD_INFO = "new_user_reward_info";
    /**
     * Turns a timestamp into a day string; two times on the same local day give equal strings,
     * which the daily and game-day checks compare.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
    /**
     * Starts true so the config counts as stale until the first successful update; only
     * onUpdateConfigSuccess changes it, to false.
     */
    private boolean expired = true;


    /**
     * Configs sent to the game, keyed by configId; an entry is removed when the draw request ends
     * or the ad path fails, so a finished claim cannot be repeated with the same id.
     */
    private Map<String, RedPacketRewardConfig> rewardConfigMap = new HashMap<>();
    /**
     * configIds with a claim in progress; a second claim for an id in this set is refused with
     * "红包正在领取中".
     */
    private Set<String> rewardDoingIds = new HashSet<>();
    /**
     * Main-thread handler that runs the delayed check of which activity is on top after an ad
     * starts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int doingSucCount = -1;

    @Override
    protected boolean isUpdateBlocked() {
        return true;
    }

    @Override
    protected boolean isExpired() {
        return expired;
    }

    @Override
    protected String getRequestAction() {
        return "dg/confis";
    }

    /**
     * Also stores the server's gameVa as the video DG value, passing false so the game is not
     * notified on config load.
     */
    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        expired = false;
        if (config != null && config.data != null) {
            setVideoDGValue(config.data.gameVa, false);
        }
    }

    /**
     * Most public entry points return early, or report a retry error, while this is false.
     */
    public boolean isConfigReady() {
        return config != null && config.data != null;
    }

    /**
     * Called for each synthesis. It first adds the InitConfigService DG value to the stored one,
     * then adds getSYSource points to the stored progress. Example: stored 250 plus source 60 is
     * 310, which is at least a combine rate of 300, so progress resets to 0 and a DG config is
     * issued. With source 40 it stores 290 and only pushes progress.
     */
    public void reportSynthetic() {
        checkDGValue();
        int remainingSource = DataCenter.getInt(KEY_REMAINING_SOURCE, 0) + ServiceManager.getService(InitConfigService.class).getSYSource();
        if (remainingSource >= getCombineRate()) {
            DataCenter.putInt(KEY_REMAINING_SOURCE, 0);
            getWinRewardConfig(RED_PACK_TYPE_DG);
        } else {
            DataCenter.putInt(KEY_REMAINING_SOURCE, remainingSource);
            sendRedProgress();
        }
    }

    /**
     * Pushes the same JSON that getRedProgress returns to the game as a "red_pro" event.
     */
    private void sendRedProgress() {
        Map<String, Object> map = new HashMap<>();
        map.put("currentPro", DataCenter.getInt(KEY_REMAINING_SOURCE, 0));
        map.put("allPro", getCombineRate());
        BridgeHelper.getBridge().XSSdkCallback("red_pro", JSON.toJSONString(map));
    }

    public String getRedProgress() {
        Map<String, Object> map = new HashMap<>();
        map.put("currentPro", DataCenter.getInt(KEY_REMAINING_SOURCE, 0));
        map.put("allPro", getCombineRate());
        return JSON.toJSONString(map);
    }

    /**
     * Builds a config of the given type and sends it as "redpacket_config". Only the DG type gets
     * the extra-reward and full-video decisions and a progress push.
     */
    public void getWinRewardConfig(int type) {
        if (type == RED_PACK_TYPE_DG) {
            // The number that the next DG claim made after a video will have; the stored count
            // grows only in the draw success handler.
            int sucCount = getSUCCCOUNT() + 1;
            // doingSucCount holds the success number being built, so a second call for the same
            // number returns without building a config; it goes back to -1 once the config is
            // stored.
            if (doingSucCount == sucCount) {
                return;
            }
            doingSucCount = sucCount;
            RedPacketRewardConfig configWin = new RedPacketRewardConfig();
            // The extra-reward flag comes from ForceCfg. When it is set, the extra count is raised
            // before isFullVideoMode reads it. Example: a full-video limit of 2 and a stored count
            // of 0 give a count of 1, and 1 ≤ 2 selects a full-screen video.
            configWin.hasExtraRewardv2 = getForceCfgRate();
            if (configWin.hasExtraRewardv2) {
                addExtraRewardCount();
                configWin.isFullVideo = isFullVideoMode(getExtraRewardCount());
            }
            configWin.type = type;
            rewardConfigMap.put(configWin.configId, configWin);
            doingSucCount = -1;
            sendRedPacketConfigCallback(new RedPacketConfigResult(0, "", configWin));
            // When this is reached from reportSynthetic, progress is already 0, so the game sees
            // an empty bar against the current combine rate.
            sendRedProgress();
        } else {
            RedPacketRewardConfig config = new RedPacketRewardConfig();
            config.type = type;
            rewardConfigMap.put(config.configId, config);
            sendRedPacketConfigCallback(new RedPacketConfigResult(0, "", config));
        }
    }


    public void getHYConfig() {
        getWinRewardConfig(RED_PACK_TYPE_HY);
    }

    /**
     * Sends nothing unless RankService reports a pending rank reward.
     */
    public void getRandConfig() {
        RankService rankService = ServiceManager.getService(RankService.class);
        if (rankService.hasRankReward()) {
            getWinRewardConfig(RED_PACK_TYPE_RANK);
        }
    }


    /**
     * Flight configs always carry the extra-reward flag and, unlike the new-user, sign and task
     * configs, are issued before isConfigReady is true.
     */
    public void getFlightConfig() {
        RedPacketRewardConfig config = new RedPacketRewardConfig();
        config.hasExtraRewardv2 = true;
        config.type = RED_PACK_TYPE_FLIGHT;
        rewardConfigMap.put(config.configId, config);
        sendRedPacketConfigCallback(new RedPacketConfigResult(0, "", config));
    }


    public void getNewUserRedConfig(int index) {
        if (!isConfigReady()) return;
        RedPacketRewardConfig config = new RedPacketRewardConfig();
        config.newUserRedId = index;
        // The extra-reward flag turns on once the server's claimed newbie count reaches the nudc
        // threshold, the same rule that sets tvs in checkNewUserReward.
        config.hasExtraRewardv2 = this.config.data.newbieNums >= ServiceManager.getService(InitConfigService.class).nudc();
        config.type = RED_PACK_TYPE_NEW;
        rewardConfigMap.put(config.configId, config);
        sendRedPacketConfigCallback(new RedPacketConfigResult(0, "", config));
    }

    public void getSignRewardConfig(int signId) {
        if (!isConfigReady()) return;
        // If today's sign is already done, the game gets code -1 with a null config and nothing is
        // stored.
        if (ServiceManager.getService(SignService.class).hasTodaySign()) {
            sendRedPacketConfigCallback(new RedPacketConfigResult(-1, "今日已签到，请明日再来吧～", null));
            return;
        }
        RedPacketRewardConfig config = new RedPacketRewardConfig();
        config.signIndex = signId;
        config.type = RED_PACK_TYPE_SIGN;
        rewardConfigMap.put(config.configId, config);
        sendRedPacketConfigCallback(new RedPacketConfigResult(0, "", config));
    }

    public void getTaskRewardConfig(int taskId) {
        if (!isConfigReady()) return;
        RedPacketRewardConfig config = new RedPacketRewardConfig();
        config.taskIndex = taskId;
        config.type = RED_PACK_TYPE_TASK;
        rewardConfigMap.put(config.configId, config);
        sendRedPacketConfigCallback(new RedPacketConfigResult(0, "", config));
    }

    private void sendRedPacketConfigCallback(RedPacketConfigResult result) {
        BridgeHelper.getBridge().XSSdkCallback("redpacket_config", JSON.toJSONString(result));
    }

    /**
     * Claim entry from the game. It checks, in order, that the config is ready, the configId is
     * known and no claim for it is already running. It then marks the id as in progress and
     * chooses between a direct draw and a video ad.
     */
    public void getRedPackReward(String configId, boolean videoPlay) {
        if (!isConfigReady()) {
            sendRedPacketRewardCallback(new RedPacketRewardResult(-1, "请稍后重试", configId));
            return;
        }
        RedPacketRewardConfig redPacketRewardConfig = rewardConfigMap.get(configId);
        if (redPacketRewardConfig == null) {
            sendRedPacketRewardCallback(new RedPacketRewardResult(-1, "红包配置正在准备中", configId));
            return;
        }
        if (rewardDoingIds.contains(configId)) {
            sendRedPacketRewardCallback(new RedPacketRewardResult(-1, "红包正在领取中", configId));
            return;
        }
        rewardDoingIds.add(configId);
        //RED_PACK_TYPE_HY,RED_PACK_TYPE_TASK,RED_PACK_TYPE_RANK 不赠送广告直接领,其他需要图集广告 才能送钱
        if (redPacketRewardConfig.type == RED_PACK_TYPE_HY || redPacketRewardConfig.type == RED_PACK_TYPE_TASK || redPacketRewardConfig.type == RED_PACK_TYPE_RANK) {
            getRedPackReward(redPacketRewardConfig.type, false, null, redPacketRewardConfig);
        } else if ((redPacketRewardConfig.type == RED_PACK_TYPE_DG || redPacketRewardConfig.type == RED_PACK_TYPE_NEW || redPacketRewardConfig.type == RED_PACK_TYPE_SIGN) && !videoPlay) { //合成赠送的广告,不走图集广告
            getRedPackReward(redPacketRewardConfig.type, false, null, redPacketRewardConfig);
        } else {
            SafeToast.show(ValreRaApplication.mApplication, "看完视频获得大额奖励", Toast.LENGTH_SHORT);
            // The ad id and source are the packet type as text. isFullVideo selects a full-screen
            // ad with its cooldown ignored; otherwise a rewarded video is used.
            AdData adData = new AdData();
            adData.setId("" + redPacketRewardConfig.type);
            adData.setSource("" + redPacketRewardConfig.type);
            if (redPacketRewardConfig.isFullVideo) {
                adData.setType(AdVideoHelper.FULL_VIDEO);
                adData.setCdIgnor(true);
            } else {
                adData.setType(AdVideoHelper.REWARD_VIDEO);
            }
            adData.setRedPacket(true);
            if (redPacketRewardConfig.type == RED_PACK_TYPE_DG || redPacketRewardConfig.type == RED_PACK_TYPE_DG_S) {
                RewardToast.showRewardToast();
            }
            // From this point rewardDoingIds keeps configId until a request callback or onAdCD
            // clears it.
            XSAdSdk.showAd(adData, new XSAdSdk.VideoRewardCallback() {
                // Written by the delayed main-thread check and read in onAdOver; volatile makes
                // that write visible to the reading thread.
                private volatile boolean isAdPlay = false;

                // One second after playback starts, the top activity name is matched against four
                // ad SDK package prefixes. Only a match confirms the ad; a mismatch or empty name
                // is logged as a REDPACKET_ERROR_TOP event with the type and activity.
                @Override
                public void onAdPlay() {
                    //检查广告页
                    handler.postDelayed(() -> {
                        String topActivity = ValreRaApplication.mXsBusiApp.getTopActivity();
                        if (!TextUtils.isEmpty(topActivity) && (
                                topActivity.contains("com.bytedance.sdk.openadsdk")
                                        || topActivity.contains("com.kwad.sdk.api")
                                        || topActivity.contains("com.qq.e.ads")
                                        || topActivity.contains("com.baidu.mobads.sdk"))
                        ) {
                            isAdPlay = true;
                        } else {
                            UnityNative.OnEvent("REDPACKET_ERROR_TOP_" + redPacketRewardConfig.type + ":" + topActivity);
                        }
                    }, 1000);
                }

                // If the ad closes before the one-second check runs, or the check did not match,
                // isAdPlay is still false and the claim is refused. The config is also removed, so
                // the game must request a new one.
                @Override
                public void onAdOver() {
                    if (isAdPlay) {
                        // The confirmed flag is passed on as isTvDraw, which decides the server
                        // type and the bookkeeping after the draw.
                        getRedPackReward(redPacketRewardConfig.type, isAdPlay, adData, redPacketRewardConfig);
                    } else {
                        //未确认广告页播放，清掉红包配置并提示重试
                        rewardConfigMap.remove(redPacketRewardConfig.configId);
                        sendRedPacketRewardCallback(new RedPacketRewardResult(-1, "视频播放失败，请重试领取", configId));
                    }

                }

                // Uses code -2 rather than -1, so the game can tell an ad error from an
                // unconfirmed ad.
                @Override
                public void onAdError() {
                    rewardConfigMap.remove(configId);
                    sendRedPacketRewardCallback(new RedPacketRewardResult(-2, "视频播放失败，请重试领取", configId));
                }

                // Only this callback releases the in-progress mark without removing the config, so
                // the same configId can be claimed again.
                @Override
                public void onAdCD() {
                    rewardDoingIds.remove(configId);
                }
            });
        }
    }

    /**
     * Posts the draw to "dg/tkio/drawd/v2". isTvDraw means a confirmed video, and only then are
     * the ad's source id, type, bidding and transaction id sent. Every outcome removes the
     * in-progress mark and the config before the game is told.
     */
    public void getRedPackReward(int type, boolean isTvDraw, AdData ad, RedPacketRewardConfig redPacketRewardConfig) {

        // The type reported back in the result and used to pick the success bookkeeping; it can
        // differ from the type sent to the server.
        final int conversionType;
        HashMap<String, Object> map = new HashMap<>();
        map.put("phoneId", UnityNative.getPhoneID());
        map.put("tvDraw", isTvDraw);
        if (isTvDraw && ad != null) {
            map.put("adId", ad.getAdSourceId());
            map.put("adType", ad.getType());
            if (!TextUtils.isEmpty(ad.getBidding())) {
                map.put("bi", ad.getBidding());
            }
            map.put("transId", ad.getTransId());
        }
        if (type == RED_PACK_TYPE_TASK) {
            map.put("taskId", redPacketRewardConfig.taskIndex);
        }
        map.put("gameDgVa", getDGValue());
        // A DG packet claimed without a video is sent and reported as type 6. Example: type 3 with
        // isTvDraw false gives map type 6 and conversionType 6; with true, both stay 3.
        if (type == RED_PACK_TYPE_DG && !isTvDraw) {
            map.put("type", RED_PACK_TYPE_DG_S);
            conversionType = RED_PACK_TYPE_DG_S;
        } else {
            map.put("type", type);
            conversionType = type;
        }
        // Flight keeps conversionType 8 but goes to the server as 3 after a video and 6 without,
        // overwriting the type put above.
        if (type == RED_PACK_TYPE_FLIGHT) {
            if (isTvDraw) {
                map.put("type", RED_PACK_TYPE_DG);
            } else {
                map.put("type", RED_PACK_TYPE_DG_S);
            }
        }
        map.put("taskKey", "custom_task_1");
        map.put("did", AppLog.getDid());

        postRequest("dg/tkio/drawd/v2", map, new RequestHandler<RedPacketGetResult>() {

            @Override
            public void onPostRequestSuccess(String action, RedPacketGetResult redPacketGetResult, String rawJson) {
                rewardDoingIds.remove(redPacketRewardConfig.configId);
                rewardConfigMap.remove(redPacketRewardConfig.configId);
                if (redPacketGetResult != null && redPacketGetResult.data != null) {
                    RedPacketRewardResult result = new RedPacketRewardResult();
                    result.type = conversionType;
                    result.userRedBean = redPacketGetResult.data.userRedBean;
                    result.redBean = redPacketGetResult.data.redBean;
                    // A missing or empty sreenTime stores an empty string, and getAntiMode then
                    // returns false.
                    setAntiMode(!TextUtils.isEmpty(redPacketGetResult.data.sreenTime) ? redPacketGetResult.data.sreenTime : "");
                    // Only video draws replace the video DG value, and they notify the game
                    // through "dgValueAction".
                    if (isTvDraw && !TextUtils.isEmpty(redPacketGetResult.data.gameVa)) {
                        setVideoDGValue(redPacketGetResult.data.gameVa, true);
                    }
                    // Setting hyhb to 1 makes hasHYReward return false from then on.
                    if (conversionType == RED_PACK_TYPE_HY) {
                        //标记我领取过了 不需要再拉红包
                        config.data.hyhb = 1;
                        restoreConfig();
                    }
                    // Both DG forms raise the 2048 red count, but only once the 2048 status is
                    // set. They also raise the small success count that getCombineRate and
                    // getForceCfgRate match against.
                    if (conversionType == RED_PACK_TYPE_DG || conversionType == RED_PACK_TYPE_DG_S) {
                        result.beseRedBean = redPacketGetResult.data.beseRedBean;
                        result.addRedBean = redPacketGetResult.data.addRedBean;
                        result.addRedMu = redPacketGetResult.data.addRedMu;
                        addDG2048RedCount();
                        setSUCSmallCount(getSUCSmallCount() + 1);
                        // A video DG resets the no-video streak and raises the success count. A
                        // no-video DG extends the streak, which getForceCfgRate compares with
                        // rate[0]. Example: a streak of 2 and a rate of 3 give the next DG config
                        // the extra reward, since 2 + 1 ≥ 3.
                        if (conversionType == RED_PACK_TYPE_DG) {
                            setSmallRewardCount(0);
                            setSUCCCount(getSUCCCOUNT() + 1);
                            // 成功领取红包触发检查任务红点
                            ServiceManager.getService(TaskService.class).checkTask();
                            if (!TextUtils.isEmpty(redPacketGetResult.data.addRedMu)) {
                                setRedMu(redPacketGetResult.data.addRedMu);
                            }
                            reportRedDG(1);
                        } else {
                            reportRedDG(2);
                            setSmallRewardCount(getSmallRewardCount() + 1);
                            XSAdSdk.showInsertionDelay("insertion_reward_dg_small");
                        }
                    }
                    if (conversionType == RED_PACK_TYPE_TASK) {
                        //标记任务完成
                        ServiceManager.getService(TaskService.class).checkTaskOver(redPacketRewardConfig.taskIndex);
                        reportTask();
                        XSAdSdk.showInsertionDelay("insertion_reward_task");
                    }
                    if (conversionType == RED_PACK_TYPE_SIGN) {
                        //记录签到完成
                        ServiceManager.getService(SignService.class).checkSignOver(redPacketRewardConfig.signIndex);
                        reportRedSign(isTvDraw ? 1 : 2);
                        if (!isTvDraw) {
                            XSAdSdk.showInsertionDelay("insertion_reward_sign");
                        }
                    }
                    if (conversionType == RED_PACK_TYPE_NEW) {
                        //记录新人红包已领取
                        checkNewUserTvStatus(redPacketRewardConfig.newUserRedId);
                        reportRedNew(isTvDraw ? 1 : 2);
                    }

                    // Flight repeats the DG bookkeeping, split on isTvDraw, and also counts toward
                    // today's flight limit.
                    if (conversionType == RED_PACK_TYPE_FLIGHT) {
                        addDailyFlightCount();
                        addDG2048RedCount();
                        setSUCSmallCount(getSUCSmallCount() + 1);
                        if (isTvDraw) {
                            setSmallRewardCount(0);
                            setSUCCCount(getSUCCCOUNT() + 1);
                            // 成功领取红包触发检查任务红点
                            ServiceManager.getService(TaskService.class).checkTask();
                            if (!TextUtils.isEmpty(redPacketGetResult.data.addRedMu)) {
                                setRedMu(redPacketGetResult.data.addRedMu);
                            }
                        } else {
                            setSmallRewardCount(getSmallRewardCount() + 1);
                        }
                        reportRedFlight();

                    }
                    // The returned userRedBean goes to GameDataService before the final callback.
                    ServiceManager.getService(GameDataService.class).updateRedAmount(redPacketGetResult.data.userRedBean);
                    // The game gets the result only after JFManager.onRedReward succeeds with the
                    // jfAm amount and the returned token. A failure or exception sends -1 instead,
                    // after all the bookkeeping above has already run.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("token", redPacketGetResult.data.token);
                        JFManager.onRedReward(
                                Utils.getIntValue(redPacketGetResult.data.jfAm),
                                jsonObject,
                                new JFManager.JFRedRewardCallback() {
                                    @Override
                                    public void onSuccess() {
                                        sendRedPacketRewardCallback(result);
                                    }

                                    @Override
                                    public void onFail() {
                                        sendRedPacketRewardCallback(new RedPacketRewardResult(-1, "红包正在领取中", redPacketRewardConfig.configId));
                                    }
                                });
                    } catch (Exception e) {
                        sendRedPacketRewardCallback(new RedPacketRewardResult(-1, "网络请求失败，请检查您的网络链接", redPacketRewardConfig.configId));
                    }
                } else {
                    sendRedPacketRewardCallback(new RedPacketRewardResult(-1, "网络请求失败，请检查您的网络链接", redPacketRewardConfig.configId));
                }
            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {
                rewardDoingIds.remove(redPacketRewardConfig.configId);
                rewardConfigMap.remove(redPacketRewardConfig.configId);
                sendRedPacketRewardCallback(new RedPacketRewardResult(-1, "网络请求失败，请检查您的网络链接", redPacketRewardConfig.configId));
            }

            @Override
            public void onPostRequestServerError(String rawJson, String code, String msg) {
                rewardDoingIds.remove(redPacketRewardConfig.configId);
                rewardConfigMap.remove(redPacketRewardConfig.configId);
                sendRedPacketRewardCallback(new RedPacketRewardResult(-1, "网络请求失败，请检查您的网络链接", redPacketRewardConfig.configId));
            }
        });

    }


    private void sendRedPacketRewardCallback(RedPacketRewardResult result) {
        BridgeHelper.getBridge().XSSdkCallback("redpacket_got", JSON.toJSONString(result));
    }

    /**
     * Analytics events. For red_dg, red_new and red_sign, type 1 marks a claim after a video and 2
     * a claim without one, as the callers pass it.
     */
    private void reportRedDG(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        XSSdk.onEvent("red_dg", new Gson().toJson(map));
    }

    private void reportRedNew(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        XSSdk.onEvent("red_new", new Gson().toJson(map));
    }

    private void reportRedFlight() {
        XSSdk.onEvent("red_flight");
    }

    private void reportTask() {
        XSSdk.onEvent("red_task");
    }

    private void reportRedSign(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        XSSdk.onEvent("red_sign", new Gson().toJson(map));
    }

    /**
     * Serializes the list from checkNewUserReward, or returns an empty string when it is null;
     * hasNewUserReward tests that string for emptiness.
     */
    public String getNewUserRewardInfo() {
        List<RedPacketConfigV2Bean.DgFirstRpConf.NewbieRp> newbieRps = checkNewUserReward();
        if (newbieRps != null) {
            return new Gson().toJson(newbieRps);
        }
        return "";
    }

    /**
     * Milliseconds left in the newbie window: creation time plus rpHours hours minus now. Example:
     * rpHours 24 adds 86,400,000 ms. The result is negative once the window has passed and 0 when
     * data is missing.
     */
    public long getNewUserRewardOverTime() {
        if (isConfigReady() && config.data.dgFirstRpConf != null
                && config.data.dgFirstRpConf.newbieConf != null
                && config.data.userCtime != null) {
            long rpHours = config.data.dgFirstRpConf.rpHours;
            return config.data.userCtime.getTime() + rpHours * 60 * 60 * 1000 - XSSdk.getCurrentTime();
        }
        return 0;
    }

    /**
     * Returns null when data is missing, when the count shows every packet claimed, or when the
     * window has passed.
     */
    private List<RedPacketConfigV2Bean.DgFirstRpConf.NewbieRp> checkNewUserReward() {
        if (!isConfigReady() || config.data.dgFirstRpConf == null
                || config.data.dgFirstRpConf.newbieConf == null
                || config.data.userCtime == null) {
            return null;
        }
        if (config.data.newbieNums >= config.data.dgFirstRpConf.newbieConf.size()) {
            return null;
        }
        long rpHours = config.data.dgFirstRpConf.rpHours;
        long endTime = config.data.userCtime.getTime() + rpHours * 60 * 60 * 1000;
        if (endTime < XSSdk.getCurrentTime()) {
            return null;
        }
        List<RedPacketConfigV2Bean.DgFirstRpConf.NewbieRp> rps = new ArrayList<>();
        //本地无领取记录时，按已领取次数补上记录
        if (TextUtils.isEmpty(DataCenter.getString(KEY_NEW_USER_REWARD_INFO, "")) && config.data.newbieNums > 0) {
            for (int i = 0; i < config.data.newbieNums; i++) {
                int rewardIndex = config.data.dgFirstRpConf.newbieConf.size() - 1 - i;
                DataCenter.putString(KEY_NEW_USER_REWARD_INFO, DataCenter.getString(KEY_NEW_USER_REWARD_INFO, "") + "rewardNewUserRedId" + rewardIndex + ",");
            }
        }
        // Ids and indexes are reset to list positions on every call, and all packets get tvs 1
        // once newbieNums reaches nudc. checkNewUserTvStatus matches claims against these ids.
        for (int i = 0; i < config.data.dgFirstRpConf.newbieConf.size(); i++) {
            config.data.dgFirstRpConf.newbieConf.get(i).newUserRedId = i;
            config.data.dgFirstRpConf.newbieConf.get(i).index = i;
            if (config.data.newbieNums >= ServiceManager.getService(InitConfigService.class).nudc()) {
                config.data.dgFirstRpConf.newbieConf.get(i).tvs = 1;
            } else {
                config.data.dgFirstRpConf.newbieConf.get(i).tvs = 0;
            }
            // Each stored id ends with a comma, so id 1 does not match a stored id 10.
            if (!DataCenter.getString(KEY_NEW_USER_REWARD_INFO, "").contains("rewardNewUserRedId" + i + ",")) {
                rps.add(config.data.dgFirstRpConf.newbieConf.get(i));
            }
        }
        restoreConfig();
        return rps;
    }


    /**
     * Counts one more newbie claim even when the id matches no packet; the id is recorded locally
     * only when it matches.
     */
    private void checkNewUserTvStatus(int newUserRedId) {
        if (!isConfigReady() || config.data.dgFirstRpConf == null
                || config.data.dgFirstRpConf.newbieConf == null
                || config.data.userCtime == null) {
            return;
        }
        config.data.newbieNums += 1;
        for (int i = 0; i < config.data.dgFirstRpConf.newbieConf.size(); i++) {
            if (newUserRedId == config.data.dgFirstRpConf.newbieConf.get(i).newUserRedId) {
                DataCenter.putString(KEY_NEW_USER_REWARD_INFO, DataCenter.getString(KEY_NEW_USER_REWARD_INFO, "") + "rewardNewUserRedId" + newUserRedId + ",");
                restoreConfig();
                break;
            }
        }
    }


    /**
     * The counters below are DataCenter ints that default to 0.
     */
    public void setSUCCCount(int count) {
        DataCenter.putInt(KEY_SUC_COUNT, count);
    }

    public int getSUCCCOUNT() {
        return DataCenter.getInt(KEY_SUC_COUNT, 0);
    }

    public void setSUCSmallCount(int count) {
        DataCenter.putInt(KEY_SUC_SMALL_COUNT, count);
    }

    public int getSUCSmallCount() {
        return DataCenter.getInt(KEY_SUC_SMALL_COUNT, 0);
    }

    public void setSmallRewardCount(int count) {
        DataCenter.putInt(KEY_SMALL_REWARD_COUNT, count);
    }

    public int getSmallRewardCount() {
        return DataCenter.getInt(KEY_SMALL_REWARD_COUNT, 0);
    }


    /**
     * Each call adds the InitConfigService DG value to the stored total, so repeated calls keep
     * adding. The total is stored as decimal text and the game is told through "dgValueAction".
     */
    public void checkDGValue() {
        String dgValueStr = String.valueOf(BigDecimalUtil.add(ServiceManager.getService(InitConfigService.class).getDGValue(), getDGValue()));
        DataCenter.putString(KEY_DG_VALUE, dgValueStr);
        BridgeHelper.getBridge().XSSdkCallback("dgValueAction", "{}");
    }

    /**
     * Reads 0 when nothing is stored.
     */
    public double getDGValue() {
        String dgValueStr = DataCenter.getString(KEY_DG_VALUE, "0");
        return Utils.getDoubleValue(dgValueStr);
    }

    public void setVideoDGValue(String dgValueStr, boolean isNotify) {
        DataCenter.putString(KEY_DG_VALUE_VIDEO, dgValueStr);
        if (isNotify) {
            BridgeHelper.getBridge().XSSdkCallback("dgValueAction", "{}");
        }
    }

    public String getRedMu() {
        return DataCenter.getString(KEY_RED_MU, "0");
    }

    public void setRedMu(String redMu) {
        DataCenter.putString(KEY_RED_MU, redMu);
    }

    /**
     * Reads 10 until a gameVa has been stored from the config or a video draw.
     */
    public double getVideoDGValue() {
        String dgValueStr = DataCenter.getString(KEY_DG_VALUE_VIDEO, "10");
        return Utils.getDoubleValue(dgValueStr);
    }

    /**
     * Example: with nothing stored this is 0 plus the default 10.
     */
    public String getTotalDGValue() {
        return Utils.getStringValueForDouble(BigDecimalUtil.add(getDGValue(), getVideoDGValue()));
    }


    public boolean hasNewUserReward() {
        if (!isConfigReady()) return false;
        return !TextUtils.isEmpty(getNewUserRewardInfo());
    }

    public boolean hasHYReward() {
        if (!isConfigReady()) return false;
        return config.data.hyhb == 0;
    }


    /**
     * Returns "999999" while the config is not ready.
     */
    public String getRankAm() {
        if (!isConfigReady()) {
            return "999999";
        }
        return config.data.rankAm;
    }


    public int getRealTag() {
        if (!isConfigReady()) {
            return 0;
        }
        return config.data.realTag;
    }


    public void setAntiMode(String antiMode) {
        DataCenter.putString(KEY_ANTI_MODE, antiMode);
    }

    /**
     * True when any non-empty sreenTime from the last draw was stored.
     */
    public boolean getAntiMode() {
        return !TextUtils.isEmpty(DataCenter.getString(KEY_ANTI_MODE, ""));
    }

    /**
     * True while the extra-reward count is at most the getFullVideo limit; always false before the
     * config is ready.
     */
    private boolean isFullVideoMode(int count) {
        if (!isConfigReady()) {
            return false;
        }
        return count <= ServiceManager.getService(InitConfigService.class).getFullVideo();
    }

    /**
     * Returns the rate of the first rule whose inclusive times range holds the small success
     * count, with -1 leaving that end open. Example: rules [0,4]→200 and [5,-1]→400 with a count
     * of 7 give 400. Without rules or a match it returns 300.
     */
    private int getCombineRate() {
        List<CombineRule> combineRules = ServiceManager.getService(InitConfigService.class).getCombineRules();
        if (null != combineRules && !combineRules.isEmpty()) {
            int sucSmallCount = getSUCSmallCount();
            for (CombineRule rule : combineRules) {
                if (!(rule.times[0] != -1 && rule.times[0] > sucSmallCount || rule.times[1] != -1 && rule.times[1] < sucSmallCount)) {
                    return rule.rate;
                }
            }
        }

        return 300;
    }

    /**
     * Uses the same range match as getCombineRate. The first matching entry turns the extra reward
     * on when the no-video streak plus this claim reaches rate[0]; no list or no match gives
     * false.
     */
    private boolean getForceCfgRate() {
        List<ForceCfg> forceCfgs = ServiceManager.getService(InitConfigService.class).getForceCfg();
        if (null != forceCfgs && !forceCfgs.isEmpty()) {
            int sucSmallCount = getSUCSmallCount();
            for (ForceCfg forceCfg : forceCfgs) {
                if (!(forceCfg.times[0] != -1 && forceCfg.times[0] > sucSmallCount || forceCfg.times[1] != -1 && forceCfg.times[1] < sucSmallCount)) {
                    return getSmallRewardCount() + 1 >= forceCfg.rate[0];
                }
            }
        }
        return false;
    }

    private void addExtraRewardCount() {
        DataCenter.putInt(KEY_EXTRA_REWARD_COUNT, getExtraRewardCount() + 1);
    }

    private int getExtraRewardCount() {
        return DataCenter.getInt(KEY_EXTRA_REWARD_COUNT, 0);
    }


    /**
     * Becomes negative if more flights were counted today than flightCount allows.
     */
    public int getFlightRemainingCount() {
        return ServiceManager.getService(InitConfigService.class).flightCount() - getDailyFlightCount();
    }

    /**
     * Clears the count first when the stored flight date is not today.
     */
    public int getDailyFlightCount() {
        checkDailyData();
        return DataCenter.getInt(KEY_DAILY_FLIGHT_COUNT, 0);
    }

    /**
     * Reading the count first runs the day reset, so the first flight of a new day stores 1 along
     * with today's date.
     */
    public void addDailyFlightCount() {
        DataCenter.putInt(KEY_DAILY_FLIGHT_COUNT, getDailyFlightCount() + 1);
        DataCenter.putString(KEY_FLIGHT_DATE, sdf.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime())));
    }

    /**
     * With no stored date the null never equals today, so the count is removed; synchronized makes
     * calls on this instance run one at a time.
     */
    private synchronized void checkDailyData() {
        Date date = new Date(ServiceManager.getService(TimeService.class).getCurrentTime());
        String today = sdf.format(date);
        String lastFlightDate = DataCenter.getString(KEY_FLIGHT_DATE, null);
        if (!today.equals(lastFlightDate)) {
            DataCenter.remove(KEY_DAILY_FLIGHT_COUNT);
        }
    }

    /**
     * 上报2048
     */
    public void report2048() {
        // Counts every play. Once the count reaches get2048RewardCount, each further play also
        // tries to add a game day, sets the 2048 red status and reports the reward as open.
        XSSdk.onEvent("info_2048");
        int count = get2048Count() + 1;
        DataCenter.putInt(KEY_COUNT_2048, count);
        if (count >= XSBusiSdk.get2048RewardCount()) {
            add2048GameDays();
            setDg2048RedStatus();
            report2048RewardOpen();
        }

    }


    public int get2048Count() {
        return DataCenter.getInt(KEY_COUNT_2048, 0);
    }

    /**
     * Adds at most one game day per calendar day, using XSSdk time, and sends real_2048 with the
     * new day count.
     */
    public void add2048GameDays() {
        if (get2048Count() < XSBusiSdk.get2048RewardCount()) {
            return;
        }
        String dateStr = sdf.format(new Date(XSSdk.getCurrentTime()));
        String lastGameDayDate = DataCenter.getString(KEY_GAME_DAYS_DATE, "");
        if (!dateStr.equals(lastGameDayDate)) {
            DataCenter.putString(KEY_GAME_DAYS_DATE, dateStr);
            DataCenter.putInt(KEY_GAME_DAYS, get2048GameDays() + 1);
            Map<String, Object> map = new HashMap<>();
            map.put("dayCount", get2048GameDays());
            XSSdk.onEvent("real_2048", new Gson().toJson(map));
        }
    }


    public int get2048GameDays() {
        return DataCenter.getInt(KEY_GAME_DAYS, 0);
    }

    private void setDg2048RedStatus() {
        DataCenter.putInt(KEY_DG_2048_RED_STATUS, 1);
    }

    /**
     * Does nothing until report2048 has set the status; after that, every DG or flight claim
     * raises the count and sends real_2048.
     */
    private void addDG2048RedCount() {
        if (DataCenter.getInt(KEY_DG_2048_RED_STATUS, 0) == 0) {
            return;
        }
        DataCenter.putInt(KEY_DG_2048_RED_COUNT, getDG2048RedCount() + 1);
        Map<String, Object> map = new HashMap<>();
        map.put("dayCount", get2048GameDays());
        map.put("redCount", getDG2048RedCount());
        XSSdk.onEvent("real_2048", new Gson().toJson(map));
    }

    public int getDG2048RedCount() {
        return DataCenter.getInt(KEY_DG_2048_RED_COUNT, 0);
    }

    /**
     * Posts until one success is stored under the real tag; failures are not recorded, so the next
     * qualifying play posts again.
     */
    private void report2048RewardOpen() {
        if (DataCenter.getInt(KEY_DG_2048_REAL_TAG, 0) == 1) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        postRequest("dg/re/type", map, new RequestHandler<BaseRespBean>() {
            @Override
            public void onPostRequestSuccess(String action, BaseRespBean data, String rawJson) {
                // The local tag is stored even when the config is not ready, so getRealTag can
                // still return 0 until a later config load.
                if (isConfigReady()) {
                    config.data.realTag = 1;
                    restoreConfig();
                }
                DataCenter.putInt(KEY_DG_2048_REAL_TAG, 1);

            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {

            }

            @Override
            public void onPostRequestServerError(String rawJson, String code, String msg) {

            }
        });

    }


}
