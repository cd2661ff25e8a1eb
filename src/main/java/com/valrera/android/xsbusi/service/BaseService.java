/*
 * A subclass names its action and gives its config type T as the type argument of its direct
 * superclass; T is found by reflection, and the storage key comes from the subclass name. init
 * loads the stored JSON, then checkConfigUpdate posts the action while isExpired holds. Success
 * replaces and saves config on the main thread before onUpdateConfigSuccess, while failures retry
 * and finally call onUpdateConfigFailOver. postRequest gives subclasses the same request path for
 * other actions with their own answer types, and any answer carrying a timestamp feeds
 * TimeService.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.utils.Utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * A service whose config T comes from the server action getRequestAction() and is kept in
 * DataCenter between runs.
 */
public abstract class BaseService<T extends BaseRespBean> {
    /**
     * Counted down from 3: tries 3 and 2 schedule another request and try 1 gives up, so at most 3
     * requests and 2 waits of RETRY_DELAY.
     */
    private static final int UPDATE_TRIES = 3;
    private static final long RETRY_DELAY = 2000;

    /**
     * Static handler on the main looper: config, the end of updating and both hooks are changed on
     * the main thread, whatever thread the HTTP answer came on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Null until a stored or fetched config exists; replaced as a whole on each successful update.
     */
    protected T config;
    /**
     * True from the start of an update until its success or its last failed try.
     */
    private volatile boolean updating;

    protected abstract String getRequestAction();

    protected Map<String, Object> getRequestParams() {
        return new HashMap<>();
    }

    protected boolean isExpired() {
        // By default a service asks the server only while it holds no config; subclasses may
        // override this to ask again.
        return config == null;
    }

    /**
     * True: a check made while an update is in flight is dropped.
     */
    protected boolean isUpdateBlocked() {
        return false;
    }

    protected void onUpdateConfigSuccess() {
    }

    protected void onUpdateConfigFailOver() {
    }

    /**
     * Called once by ServiceManager: loads the stored config, then checks for an update.
     */
    public void init() {
        String json = DataCenter.getString(getConfigKey(), null);
        if (!TextUtils.isEmpty(json)) {
            config = JSON.parseObject(json, getConfigClass());
        }
        // Runs even when a stored config was loaded; with the default isExpired it then returns at
        // once.
        checkConfigUpdate();
    }

    /**
     * When expired, asks the server for the config; a failed try is repeated 2 s later, up to 3
     * tries in all. The outcome is handled on the main thread.
     */
    public void checkConfigUpdate() {
        synchronized (this) {
            // The synchronized block makes the test and the setting of updating one step. With the
            // default isUpdateBlocked false, a second check during an update starts a second
            // request chain.
            if (!isExpired() || (isUpdateBlocked() && updating)) {
                return;
            }
            updating = true;
        }
        requestConfig(UPDATE_TRIES);
    }

    /**
     * tries counts the requests still allowed, this one included.
     */
    private void requestConfig(int tries) {
        post(getRequestAction(), getRequestParams(), getConfigClass(), new RequestHandler<T>() {
            @Override
            public void onPostRequestSuccess(String action, T data, String rawJson) {
                // The answer is moved to the main thread so config is set and saved before
                // onUpdateConfigSuccess runs.
                MAIN.post(() -> {
                    config = data;
                    restoreConfig();
                    updating = false;
                    onUpdateConfigSuccess();
                });
            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {
                // Network failures and server answers with a code other than "0" are retried the
                // same way.
                MAIN.post(() -> retry(tries));
            }

            @Override
            public void onPostRequestServerError(String rawJson, String code, String msg) {
                MAIN.post(() -> retry(tries));
            }
        });
    }

    private void retry(int tries) {
        if (tries > 1) {
            // Trace: a failure with tries 3 waits 2 s and requests with 2; a failure there repeats
            // with 1; a failure with 1 ends the update.
            MAIN.postDelayed(() -> requestConfig(tries - 1), RETRY_DELAY);
        } else {
            updating = false;
            onUpdateConfigFailOver();
        }
    }

    protected void restoreConfig() {
        // Saves the whole answer, code, msg and timeStamp included, so the next init loads exactly
        // what the server sent.
        DataCenter.putString(getConfigKey(), JSON.toJSONString(config));
    }

    protected boolean isToday(long time) {
        return Utils.isSameDay(time, XSSdk.getCurrentTime());
    }

    /**
     * Posts the base fields plus params; the answer is parsed into the handler's type argument
     * (handlers are anonymous classes such as {@code new RequestHandler<RankConfig>() {...}}).
     */
    protected <R> void postRequest(String action, Map<String, Object> params, RequestHandler<R> handler) {
        // Falls back to BaseRespBean, parsing only the head fields, when the handler's own class
        // does not directly implement RequestHandler with a type argument.
        Type type = BaseRespBean.class;
        for (Type t : handler.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == RequestHandler.class) {
                // E.g. new RequestHandler<RankConfig>() {...} has the generic interface
                // RequestHandler<RankConfig>, giving RankConfig.
                type = ((ParameterizedType) t).getActualTypeArguments()[0];
            }
        }
        post(action, params, type, handler);
    }

    private <R> void post(String action, Map<String, Object> params, Type type, RequestHandler<R> handler) {
        // The base fields pass from org.json to fastjson through a string, and params added
        // afterwards replace base fields of the same name.
        JSONObject body = JSON.parseObject(HttpRequestHelper.getBaseData().toString());
        body.putAll(params);
        HttpRequestHelper.post(action, body.toJSONString(), new HttpRequestHelper.RequestCallback() {
            @Override
            public void onRequestOk(String rawJson) {
                BaseRespBean head = null;
                try {
                    // The answer is first read only as BaseRespBean, so its code and timestamp are
                    // checked whatever the full type is; a body that does not parse gives a fail
                    // with -1.
                    head = JSON.parseObject(rawJson, BaseRespBean.class);
                } catch (Exception ignored) {
                }
                if (head == null) {
                    handler.onPostRequestFail(action, -1, "网络请求失败");
                    return;
                }
                // Comes before the code check, so error answers still update the server time.
                if (head.timeStamp > 0) {
                    ServiceManager.getService(TimeService.class).onServerTime(head.timeStamp);
                }
                // Only the code "0" is success; a missing code counts as a server error.
                if (!"0".equals(head.code)) {
                    handler.onPostRequestServerError(rawJson, head.code, head.msg);
                    return;
                }
                R data;
                try {
                    // A second parse of the same text into the full answer type.
                    data = JSON.parseObject(rawJson, type);
                } catch (Exception e) {
                    handler.onPostRequestFail(action, -1, "网络请求失败");
                    return;
                }
                handler.onPostRequestSuccess(action, data, rawJson);
            }

            @Override
            public void onRequestError() {
                handler.onPostRequestFail(action, -1, "网络请求失败");
            }
        });
    }

    private String getConfigKey() {
        // E.g. RankService in package com.valrera.android.xsbusi.service gives
        // "config_com.valrera.android.xsbusi.service.RankService"; renaming or moving the class
        // loses its stored config.
        return "config_" + getClass().getName();
    }

    @SuppressWarnings("unchecked")
    private Class<T> getConfigClass() {
        // Requires the concrete class to extend BaseService<X> directly with a concrete X;
        // otherwise the cast or the index fails.
        return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
