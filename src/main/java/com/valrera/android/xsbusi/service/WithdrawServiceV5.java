/*
 * Runs the red-coin withdrawal flow against the server: loading the daily withdraw config, sending
 * one withdrawal at a time, fetching the withdrawal record list and syncing the user's balance.
 * getGameConfig answers from the cached config while it is from today; otherwise it keeps the
 * callback until the base class's update hooks report success or failure. withdraw checks
 * registration, the FMAgent black box and a 30.0 balance floor locally, then posts the request.
 * Once the in-progress lock is taken, every outcome goes through sendWithdrawResult, which may
 * reload the config first; onWithdrawComplete then releases the lock and fires the stored callback
 * once.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.tongdun.android.shell.FMAgent;

import com.alibaba.fastjson.JSON;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.bridge.android.RedWithdrawCallback;
import com.valrera.android.xsbusi.bridge.android.RedWithdrawConfigCallback;
import com.valrera.android.xsbusi.bridge.android.RedWithdrawRecordCallback;
import com.valrera.android.xsbusi.bridge.android.SyncUserAmountCallback;
import com.valrera.android.xsbusi.gamemodule.WithdrawResult;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.module.SyncUserAmount;
import com.valrera.android.xsbusi.module.WithdrawActive;
import com.valrera.android.xsbusi.module.WithdrawBeanV3;
import com.valrera.android.xsbusi.module.WithdrawConfigV3;
import com.valrera.android.xsbusi.module.WithdrawItemV3;
import com.valrera.android.xsbusi.module.WithdrawRecordList;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.util.HashMap;
import java.util.Map;

public class WithdrawServiceV5 extends BaseService<WithdrawConfigV3> {

    /**
     * Set only while a config fetch is pending, and cleared after one delivery so a later update
     * cannot call it again.
     */
    private RedWithdrawConfigCallback withdrawConfigCallback;
    /**
     * Callback of the withdrawal currently holding the lock; onWithdrawComplete fires it and
     * clears it.
     */
    private RedWithdrawCallback withdrawCallback;

    /**
     * Server response codes compared as strings in onPostRequestServerError.
     */
    private static final String RESPCODE_HASDRAW = "100008";
    private static final String RESPCODE_ACTIVE = "100041";
    private static final String RESPCODE_WAIT_WITHDRAW = "100025";

    /**
     * Local result codes sent to the caller for checks that fail before or around the request.
     */
    private static final int CODE_BLACKBOX_ERROR = 1001;
    private static final int CODE_ITEM_ERROR = 1002;
    private static final int CODE_ITEM_HASDRAW_ERROR = 1003;
    private static final int CODE_ITEM_CONDITION_ERROR = 1004;
    private static final int CODE_ITEM_NOTENOUGH_ERROR = 1005;
    private static final int CODE_WITHDRAW_ERROR = 1006;
    public static final int CODE_WXBIND_ERROR = 1007;
    private static final int CODE_WITHDRAW_TIMEOUT_ERROR = 1008;
    private static final int CODE_WITHDRAW_DOING = 1009;
    private static final int CODE_WITHDRAW_SUCCESS = 0;

    /**
     * Volatile because these flags are written from request callbacks and read from callers.
     */
    private volatile boolean getConfigDoing;
    private volatile boolean withdrawDoing;

    /**
     * Measured with SystemClock.elapsedRealtime, so wall-clock changes do not shorten or stretch
     * the lock.
     */
    private volatile long withdrawStartTime;

    private static final int FMAGENT_INIT_PERIOD = 10 * 60 * 1000;
    private long lastFMAgentInit = 0;


    /**
     * The no-argument Handler binds to the Looper of the thread that builds this service; retry
     * delays and balance updates run there.
     */
    private Handler mHandler = new Handler();
    private static final String KEY_USER_LEVEL_REPORTV2 = "USER_LEVEL_REPORTV2";
    private static final String KEY_USER_LEVEL_REPORT = "USER_LEVEL_REPORT";
    private boolean hasCheckWithdrawBack;

    protected String getRequestAction() {
        return "withdraw/config/v6";
    }

    @Override
    public boolean isExpired() {
        // The config counts as stale if it was never loaded, has no data, or has a timestamp that
        // isToday rejects, so it is fetched at most once per day while the data stays valid.
        return config == null || config.data == null || !isToday(config.timeStamp);
    }

    @Override
    public void checkConfigUpdate() {
        super.checkConfigUpdate();
    }

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        getConfigDoing = false;
        // Both branches hand the result to the waiting caller; null tells it that no config list
        // is available.
        if (withdrawConfigCallback != null) {
            if (config.data != null) {
                withdrawConfigCallback.onRedWithdrawConfigResult(config.data.withdrawConfigs);
            } else {
                withdrawConfigCallback.onRedWithdrawConfigResult(null);
            }
            //释放掉
            withdrawConfigCallback = null;
        }
    }

    @Override
    protected void onUpdateConfigFailOver() {
        super.onUpdateConfigFailOver();
        getConfigDoing = false;
        // Fetch failure still answers the waiting caller with null so it is never left hanging.
        if (withdrawConfigCallback != null) {
            withdrawConfigCallback.onRedWithdrawConfigResult(null);
            withdrawConfigCallback = null;
        }
    }


    protected Map<String, Object> getRequestParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("status", 0);
        return map;
    }

    public void getGameConfig(RedWithdrawConfigCallback callback) {
        // The fingerprint SDK is re-initialised at most once per 10 minutes (FMAGENT_INIT_PERIOD
        // = 600000 ms) when config is requested.
        if (System.currentTimeMillis() - lastFMAgentInit > FMAGENT_INIT_PERIOD) {
            FMAgent.init(XSBusi.context, FMAgent.ENV_PRODUCTION);
            lastFMAgentInit = System.currentTimeMillis();
        }
        if (isExpired()) {
            // Only one pending callback is kept: a second call during a fetch replaces the first,
            // and getConfigDoing stops a second request from being started.
            withdrawConfigCallback = callback;
            //进行请求
            if (!getConfigDoing) {
                getConfigDoing = true;
                checkConfigUpdate();
            }
        } else {
            // A cache hit clears any pending fetch state and answers synchronously.
            getConfigDoing = false;
            withdrawConfigCallback = null;
            callback.onRedWithdrawConfigResult(config.data.withdrawConfigs);
        }
    }

    public void withdraw(RedWithdrawCallback callback) {
        long current = SystemClock.elapsedRealtime();
        // Example: a withdrawal started at 10,000 ms and a new call at 70,000 ms gives 60,000 <
        // 90000, so it is refused with CODE_WITHDRAW_DOING through this callback directly, leaving
        // the pending withdrawCallback untouched; at 105,000 ms the 95,000 ms gap passes and the
        // stale lock is logged and taken over.
        if (withdrawDoing && current - withdrawStartTime < 90000) {
            callback.onWithdrawResult(new WithdrawResult(CODE_WITHDRAW_DOING, "提现正在进行中，请耐心等待", false));
            return;
        } else if (withdrawDoing) {
            XSSDKDebug.onError("ERROR_WITHDRAW_1008");
        }
        // From here on the lock is held, so each exit below must reach onWithdrawComplete through
        // sendWithdrawResult to release it.
        withdrawDoing = true;
        withdrawStartTime = SystemClock.elapsedRealtime();
        withdrawCallback = callback;
        // When UnityNative.hasRegister() is false the withdrawal ends with CODE_WXBIND_ERROR
        // before any request.
        if (!UnityNative.hasRegister()) {
            sendWithdrawResult(new WithdrawResult(CODE_WXBIND_ERROR, "请先绑定微信", false));
            return;
        }
        //检查黑盒是否存在
        String blackBoxStr = FMAgent.onEvent(XSBusi.context);
        // The black box from FMAgent.onEvent is the only parameter sent with the withdrawal, so a
        // null or empty value ends it with CODE_BLACKBOX_ERROR.
        if (TextUtils.isEmpty(blackBoxStr)) {
            sendWithdrawResult(new WithdrawResult(CODE_BLACKBOX_ERROR, "正在检测支付环境，请稍后重试。", false));
            XSSDKDebug.onError("ERROR_WITHDRAW_1001");
            return;
        }
        //检查余额是否足够
        double limit = 30.0;
        double redBalance = Utils.getDoubleValue(XSBusiSdk.getUserAmount());
        // Example: a balance of 29.5 gives 30.0 > 29.5 and fails with CODE_ITEM_NOTENOUGH_ERROR; a
        // balance of exactly 30.0 passes because the test is strict.
        if (limit > redBalance) {
            sendWithdrawResult(new WithdrawResult(CODE_ITEM_NOTENOUGH_ERROR, "红包币余额不足，无法提现", false));
            return;
        }

        // Catches exceptions thrown while building or posting the request and reports them as a
        // withdrawal error without a config reload.
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("blackBox", blackBoxStr);
            postRequest("dg/noa/withdraw", map, new RequestHandler<BaseRespBean>() {
                @Override
                public void onPostRequestSuccess(String action, BaseRespBean data, String rawJson) {
                    // Success needs both the parsed base bean and a non-empty raw body, because
                    // the body is parsed again as WithdrawBeanV3 to read data.amt and
                    // data.balanceStr.
                    if (data != null && !TextUtils.isEmpty(rawJson)) {
                        WithdrawBeanV3 bean = JSON.parseObject(rawJson, WithdrawBeanV3.class);
                        if (bean != null && bean.data != null) {
                            // The new balance is pushed to GameDataService before the result is
                            // sent, so the caller already sees the updated amount.
                            ServiceManager.getService(GameDataService.class).updateRedAmount(bean.data.balanceStr);
                            sendWithdrawResult(new WithdrawResult(CODE_WITHDRAW_SUCCESS, data.msg + "", true, bean.data.amt, bean.data.balanceStr));
                        } else {
                            onWithdrawReuqestError(data.msg + "", false);
                        }
                    } else {
                        onWithdrawReuqestError("数据异常，请重试", false);
                    }
                }

                @Override
                public void onPostRequestFail(String action, int code, String msg) {
                    onWithdrawReuqestError(msg + "", false);
                }

                @Override
                public void onPostRequestServerError(String rawJson, String code, String msg) {
                    // This code is reported with refresh true, so sendWithdrawResult reloads the
                    // config before the caller gets the error.
                    if (RESPCODE_HASDRAW.equals(code)) {
                        onWithdrawReuqestError(msg + "", true);
                    } else if (RESPCODE_WAIT_WITHDRAW.equals(code)) {
                        try {
                            WithdrawBeanV3 bean = JSON.parseObject(rawJson, WithdrawBeanV3.class);
                            if (bean != null && bean.data != null) {
                                ServiceManager.getService(GameDataService.class).updateRedAmount(bean.data.balanceStr);
                                sendWithdrawResult(new WithdrawResult(Utils.getIntValue(RESPCODE_WAIT_WITHDRAW), msg + "", true, bean.data.amt, bean.data.balanceStr));
                                 return;
                            }
                        }catch (Exception e) {

                        }
                        sendWithdrawResult(new WithdrawResult(CODE_WITHDRAW_ERROR, msg + "", true));
                    } else if (RESPCODE_ACTIVE.equals(code)) {
                        //激活
                        WithdrawResult result = new WithdrawResult();
                        try {
                            WithdrawActive active = JSON.parseObject(rawJson, WithdrawActive.class);
                            if (active != null && !TextUtils.isEmpty(active.data)) {
                                result.active = active.data;
                            }
                        } catch (Exception ex) {
                        }
                        result.code = Utils.getIntValue(RESPCODE_ACTIVE);
                        result.msg = msg + "";
                        result.refresh = false;
                        sendWithdrawResult(result);
                    } else {
                        onWithdrawReuqestError(msg + "", false);
                    }
                }
            });
        } catch (Exception e) {
            onWithdrawReuqestError("提现异常", false);
        }
    }

    public void onWithdrawReuqestError(String msg, boolean refresh) {
        sendWithdrawResult(new WithdrawResult(CODE_WITHDRAW_ERROR, msg, refresh));
    }


    /**
     * Single funnel for withdrawal outcomes: results with refresh set start a config reload with
     * three attempts, others complete at once.
     */
    private void sendWithdrawResult(WithdrawResult withdrawResult) {
        if (withdrawResult.refresh) {
            refreshWithdrawConfig(withdrawResult, 3);
        } else {
            onWithdrawComplete(withdrawResult);
        }
    }

    /**
     * Example of the retry count: 3 fails, 2 > 0 so it retries after 2000 ms with 2; that fails, 1
     * > 0 so it retries with 1; that fails, 0 is not > 0, so the original result is delivered and
     * an error logged. At most three requests are made, and the withdrawal result is delivered
     * whether or not the reload works.
     */
    private void refreshWithdrawConfig(final WithdrawResult withdrawResult, int retryCount) {
        postRequest(getRequestAction(), getRequestParams(), new RequestHandler<WithdrawConfigV3>() {
            @Override
            public void onPostRequestSuccess(String action, WithdrawConfigV3 data, String rawJson) {
                // Replaces the inherited config with the fresh response and calls the base class's
                // restoreConfig before handing over the withdrawal result.
                config = data;
                restoreConfig();
                onWithdrawComplete(withdrawResult);
            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {
                if (retryCount - 1 > 0) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshWithdrawConfig(withdrawResult, retryCount - 1);
                        }
                    }, 2000);
                } else {
                    onWithdrawComplete(withdrawResult);
                    XSSDKDebug.onError("ERROR_WITHDRAW_REFRESH");
                }
            }

            @Override
            public void onPostRequestServerError(String rawJson, String code, String msg) {
                if (retryCount - 1 > 0) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshWithdrawConfig(withdrawResult, retryCount - 1);
                        }
                    }, 2000);
                } else {
                    onWithdrawComplete(withdrawResult);
                    XSSDKDebug.onError("ERROR_WITHDRAW_REFRESH_SV");
                }
            }
        });
    }


    private WithdrawItemV3 getWithdrawItemById(int id) {
        if (id == -1) {
            WithdrawItemV3 dummy = new WithdrawItemV3();
            dummy.id = -1;
            dummy.residue = 1;
            return dummy;
        }
        for (WithdrawItemV3 item : config.data.withdrawConfigs) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }


    /**
     * Requests the record list with maxId 0; both failure paths still pass a WithdrawRecordList
     * carrying the code and message, so the callback always receives an object.
     */
    public void getWithdrawRecord(final RedWithdrawRecordCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("maxId", 0);
        postRequest("/withdraw/list/v3", map, new RequestHandler<WithdrawRecordList>() {
            @Override
            public void onPostRequestSuccess(String action, WithdrawRecordList data, String rawJson) {
                callback.onGetRecordResult(data);
            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {
                WithdrawRecordList withdrawRecordList = new WithdrawRecordList();
                // The transport failure code is an int, turned into a string to fit the record's
                // code field.
                withdrawRecordList.code = code + "";
                withdrawRecordList.msg = msg;
                callback.onGetRecordResult(withdrawRecordList);
            }

            @Override
            public void onPostRequestServerError(String rawJson, String code, String msg) {
                WithdrawRecordList withdrawRecordList = new WithdrawRecordList();
                withdrawRecordList.code = code;
                withdrawRecordList.msg = msg;
                callback.onGetRecordResult(withdrawRecordList);
            }
        });
    }


    /**
     * The lock and start time are released even if no callback is stored, and the callback is
     * cleared so a second completion cannot fire it again.
     */
    private void onWithdrawComplete(WithdrawResult data) {
        withdrawDoing = false;
        withdrawStartTime = 0;
        if (withdrawCallback != null) {
            withdrawCallback.onWithdrawResult(data);
        }
        //释放掉
        withdrawCallback = null;
    }

    /**
     * Fire-and-forget overload whose callback ignores both outcomes.
     */
    public void syncUserAmount() {
        syncUserAmount(new SyncUserAmountCallback() {
            @Override
            public void onSyncSuccess() {

            }

            @Override
            public void onSyncFail() {

            }
        });
    }

    /**
     * Posts the task key custom_task_1; the balance update, success callback and UnityNative event
     * run on mHandler's thread, while a missing data.data reports failure directly on the response
     * thread.
     */
    public void syncUserAmount(final SyncUserAmountCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("taskKey", "custom_task_1");
        postRequest("dg/tt/withdraw/infos", map, new RequestHandler<SyncUserAmount>() {
            @Override
            public void onPostRequestSuccess(String action, SyncUserAmount data, String rawJson) {

                if (data.data != null) {
                    mHandler.post(() -> {
                        ServiceManager.getService(GameDataService.class).updateRedAmount(data.data.userRedBean);
                        callback.onSyncSuccess();
                        // The event string is the JFAMOUNT: prefix followed by the userRedBean
                        // value just stored.
                        UnityNative.OnEvent("JFAMOUNT:" + data.data.userRedBean);
                    });
                } else {
                    callback.onSyncFail();
                }
            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {
                callback.onSyncFail();
            }

            @Override
            public void onPostRequestServerError(String rawJson, String code, String msg) {
                callback.onSyncFail();
            }
        });
    }
}
