/*
 * Single instance that drives a WeChat bind in steps. bind opens WeChat's auth screen and keeps
 * the caller's callback, and WXEntryActivity hands WeChat's answer to onAuthResp. A successful
 * code is posted to the server's wx/bind endpoint, and the reply's nickname and icon, plus a bound
 * flag, are saved in DataCenter. Each outcome after the callback is stored goes through
 * onBindResult, which answers that callback once on the main thread. Only one callback is held, so
 * a new bind replaces one still waiting.
 */
package com.valrera.android.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.network.HttpRequestHelper;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Binds the user's WeChat account: asks WeChat for an auth code, sends it to the game server and
 * keeps the nickname and icon the server answers with.
 */
public class WxHandler {

    /**
     * Shared with WXEntryActivity, which builds its own IWXAPI with this id to read WeChat's
     * answer.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static final String KEY_NICK_NAME = "wx_nick_name";
    private static final String KEY_USER_ICON = "wx_user_icon";
    /**
     * Set to "1" after every successful bind, so isBind holds even when the server returns no user
     * data.
     */
    private static final String KEY_BOUND = "wx_bound";

    private static WxHandler instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Callback of the bind in progress; onBindResult reads and clears it on the main thread.
     */
    private WXLoginResultCallback pendingCallback;

    public static synchronized WxHandler getInstance() {
        if (instance == null) {
            instance = new WxHandler();
        }
        return instance;
    }

    public void bind(WXLoginResultCallback callback) {
        IWXAPI api = WXAPIFactory.createWXAPI(XSBusi.context, WX_APP_ID, true);
        // Without WeChat installed, the caller is told at once on the calling thread and no
        // callback is kept.
        if (!api.isWXAppInstalled()) {
            callback.onWxBindError("请先安装微信");
            return;
        }
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = UUID.randomUUID().toString();
        // Stored before sendReq, so a failed send, answered through onBindResult, still reaches
        // this caller.
        pendingCallback = callback;
        if (!api.sendReq(req)) {
            onBindResult(false, "微信授权失败");
        }
    }

    /** Called by WXEntryActivity with WeChat's answer, on the main thread. */
    public void onAuthResp(BaseResp resp) {
        // Answers other than auth responses are ignored, and the pending callback stays set.
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        // Only ERR_OK carries a usable code; cancel, denial and any other error code each end the
        // bind with a message for the user.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                postCode(((SendAuth.Resp) resp).code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                onBindResult(false, "授权已取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                onBindResult(false, "授权被拒绝");
                break;
            default:
                onBindResult(false, "微信授权失败");
                break;
        }
    }

    private void postCode(String code) {
        try {
            JSONObject body = HttpRequestHelper.getBaseData();
            body.put("code", code);
            HttpRequestHelper.post("wx/bind", body.toString(), new HttpRequestHelper.RequestCallback() {
                @Override
                public void onRequestOk(String data) {
                    try {
                        JSONObject json = new JSONObject(data);
                        // Success is code "0", compared as a string; optString also turns a
                        // numeric 0 into "0". Any other code fails the bind with the server's msg,
                        // or with a default text when msg is empty.
                        if (!"0".equals(json.optString("code"))) {
                            String msg = json.optString("msg");
                            onBindResult(false, TextUtils.isEmpty(msg) ? "微信绑定失败，请稍后重试" : msg);
                            return;
                        }
                        JSONObject user = json.optJSONObject("data");
                        if (user != null) {
                            DataCenter.putString(KEY_NICK_NAME, user.optString("nickName"));
                            DataCenter.putString(KEY_USER_ICON, user.optString("headImgUrl"));
                        }
                        // Runs even when "data" is absent, so a success without user details still
                        // counts as bound.
                        DataCenter.putString(KEY_BOUND, "1");
                        onBindResult(true, null);
                    } catch (Exception e) {
                        onBindResult(false, "微信绑定失败，请稍后重试");
                    }
                }

                @Override
                public void onRequestError() {
                    onBindResult(false, "网络请求失败，请检查您的网络链接");
                }
            });
        } catch (Exception e) {
            // Reached when building or sending the request throws; the bind then fails with the
            // generic message.
            onBindResult(false, "微信绑定失败，请稍后重试");
        }
    }

    /** Answers the waiting bind() caller once, on the main thread. */
    private void onBindResult(boolean success, String msg) {
        // Posting to the main handler makes the callback run on the main thread even for answers
        // from network threads. Reading and clearing pendingCallback there means a second result
        // for the same bind does nothing.
        mainHandler.post(() -> {
            WXLoginResultCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback == null) {
                return;
            }
            if (success) {
                callback.onWxBindSuccess();
            } else {
                callback.onWxBindError(msg);
            }
        });
    }

    public boolean isBind() {
        // Any one of the nickname, the icon or the bound flag being non-empty is enough to count
        // as bound.
        return !TextUtils.isEmpty(getUserNickName()) || !TextUtils.isEmpty(getUserIcon())
                || !TextUtils.isEmpty(DataCenter.getString(KEY_BOUND, ""));
    }

    public String getUserIcon() {
        return DataCenter.getString(KEY_USER_ICON, "");
    }

    public String getUserNickName() {
        return DataCenter.getString(KEY_NICK_NAME, "");
    }

    public interface WXLoginResultCallback {
        void onWxBindError(String msg);

        void onWxBindSuccess();
    }
}
