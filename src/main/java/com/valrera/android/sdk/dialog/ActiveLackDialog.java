/*
 * Tells the user their activity score is too low to withdraw, and offers a rewarded video that
 * raises it. initWidget reads the value from setActive, so setActive must be called before the
 * widgets are set up, or "99" is shown. When the ad starts playing, a delayed check confirms that
 * an ad screen is on top and then reports the ad to the server with syncDG. When the ad ends,
 * getActiveValue asks the server for the new score and writes it into tvActive while the dialog is
 * still showing.
 */
package com.valrera.android.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.sdk.utils.ScaleClicker;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.module.SyncDGBean;
import com.valrera.android.xsbusi.module.WithdrawActive;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.service.RedPacketService;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveLackDialog extends BaseDialog {

    private final Activity activity;
    private TextView tvActive;
    private String active;

    public ActiveLackDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_active_lack;
    }

    /**
     * Returns this so the call can be chained before show; a null or empty value falls back to
     * "99" in initWidget.
     */
    public ActiveLackDialog setActive(String active) {
        this.active = active;
        return this;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        ScaleClicker.setView(findViewById(R.id.iv_close), view -> {
            dismiss();
        });
        tvActive = findViewById(R.id.tv_active);
        tvActive.setText(!TextUtils.isEmpty(active) ? active : "99");
        // The span covers indices 4 to 6 of "活跃度满100才能提现哦", which is the "100", so only the
        // threshold is drawn in red.
        SpannableStringBuilder conditionsText = new SpannableStringBuilder("活跃度满100才能提现哦");
        conditionsText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvConditions = findViewById(R.id.tv_active_conditions);
        tvConditions.setText(conditionsText);

        ScaleClicker.setView(findViewById(R.id.iv_video), view -> {
            videoGetActive();
        });
    }

    /**
     * The ad uses "active_up" as both id and source and sets cdIgnor, so any cooldown the SDK
     * keeps is skipped for this reward. The onAdCD and onAdError callbacks do nothing, so a failed
     * ad leaves the dialog unchanged.
     */
    private void videoGetActive() {
        AdData adData = new AdData();
        adData.setId("active_up");
        adData.setSource("active_up");
        adData.setType(AdVideoHelper.REWARD_VIDEO);
        adData.setCdIgnor(true);
        XSAdSdk.showAd(adData, new XSAdSdk.VideoRewardCallback() {
            @Override
            public void onAdCD() {

            }

            @Override
            public void onAdError() {

            }

            @Override
            public void onAdPlay() {
                // Waits 1000 ms on the main looper, then reports the ad only if the top activity's
                // name contains one of four ad SDK package prefixes, meaning an ad screen is in
                // front.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    String topActivity = ValreRaApplication.mXsBusiApp.getTopActivity();
                    if (!TextUtils.isEmpty(topActivity) && (topActivity.contains("com.bytedance.sdk.openadsdk") || topActivity.contains("com.kwad.sdk.api") || topActivity.contains("com.qq.e.ads") || topActivity.contains("com.baidu.mobads.sdk"))) {
                        syncDG(adData);
                    }
                }, 1000);
            }

            @Override
            public void onAdOver() {
                getActiveValue();
            }
        });
    }

    /**
     * Posts the device fields plus the ad source id to "dg/ga/va", and adds "bi" only when a
     * bidding value exists. On a response with code "0", a non-empty gameVa is stored through
     * setVideoDGValue, and setAntiMode is always given sreenTime, or "" when it is empty. Request
     * errors and JSON build errors are ignored.
     */
    private void syncDG(AdData adData) {
        JSONObject object = new JSONObject();
        try {
            object.put("phoneId", UnityNative.getPhoneID());
            object.put("mobileInfo", UnityNative.GetDeviceInfo());
            object.put("flag", UnityNative.GetRandomId());
            object.put("ab", UnityNative.GetUAParam());
            object.put("adId", adData.getAdSourceId());
            if (!TextUtils.isEmpty(adData.getBidding())) {
                object.put("bi", adData.getBidding());
            }
            HttpRequestHelper.post("dg/ga/va", object.toString(), new HttpRequestHelper.RequestCallback() {
                @Override
                public void onRequestError() {

                }

                @Override
                public void onRequestOk(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        SyncDGBean syncDGBean = JSON.parseObject(result, SyncDGBean.class);
                        if (syncDGBean != null) {
                            if (syncDGBean.code.equals("0")) {
                                if (syncDGBean.data != null) {
                                    if (!TextUtils.isEmpty(syncDGBean.data.gameVa)) {
                                        ServiceManager.getService(RedPacketService.class).setVideoDGValue(syncDGBean.data.gameVa, true);
                                    }
                                    ServiceManager.getService(RedPacketService.class).setAntiMode(!TextUtils.isEmpty(syncDGBean.data.sreenTime) ? syncDGBean.data.sreenTime : "");
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception ignore) {
        }
    }

    /**
     * Posts the same device fields to "dg/active/num". View updates are posted to the activity's
     * UI thread and run only while the dialog is showing, so a dismissed dialog gets no toast or
     * text change.
     */
    private void getActiveValue() {
        JSONObject object = new JSONObject();
        try {
            object.put("phoneId", UnityNative.getPhoneID());
            object.put("mobileInfo", UnityNative.GetDeviceInfo());
            object.put("flag", UnityNative.GetRandomId());
            object.put("ab", UnityNative.GetUAParam());
            HttpRequestHelper.post("dg/active/num", object.toString(), new HttpRequestHelper.RequestCallback() {
                @Override
                public void onRequestError() {
                    if (ActiveLackDialog.this.isShowing()) {
                        activity.runOnUiThread(() -> {
                            SafeToast.show(activity, "请重试", Toast.LENGTH_SHORT);
                        });
                    }
                }

                @Override
                public void onRequestOk(String result) {
                    // The "active_up" event is logged on every successful response, even if the
                    // dialog has already closed.
                    XSSdk.onEvent("active_up");
                    if (ActiveLackDialog.this.isShowing()) {
                        activity.runOnUiThread(() -> {
                            WithdrawActive withdrawActive = new Gson().fromJson(result, WithdrawActive.class);
                            // A null response object or empty data falls back to "99", matching
                            // the default in initWidget.
                            tvActive.setText(withdrawActive != null && !TextUtils.isEmpty(withdrawActive.data) ? withdrawActive.data : "99");
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
