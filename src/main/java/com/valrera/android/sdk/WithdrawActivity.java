/*
 * Drives a withdrawal screen. initView binds the balance labels and a 2048-reward progress block
 * using XSBusiSdk values, and initData attaches the tap handlers and requests a delayed insertion
 * ad. The withdraw and jfHome taps first require a WeChat bind through one shared dialog. They
 * then run a server activity check, and only at an activity of 100 or more open the JFManager page
 * and set needRefreshAccount. onResume consumes that flag once, syncs the user amount and redraws
 * the balance labels.
 */
package com.valrera.android.sdk;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrera.android.sdk.dialog.ActiveLackDialog;
import com.valrera.android.sdk.dialog.UltimateDialog;
import com.valrera.android.sdk.dialog.UltimateOverDialog;
import com.valrera.android.sdk.dialog.WXLoginDialog;
import com.valrera.android.sdk.mediation.csjjf.JFManager;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.sdk.utils.ScaleClicker;
import com.valrera.android.sdk.utils.StrokeTextView;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.statusbar.StatusBarUtil;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.bridge.android.SyncUserAmountCallback;
import com.valrera.android.xsbusi.module.WithdrawActive;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.utils.Utils;

import java.util.HashMap;

public class WithdrawActivity extends BaseActivity {

    private TextView tvUserRedBean;
    private TextView tvWithdrawAmount;

    private StrokeTextView tvCount2048;
    private TextView tvPrice2048;
    private TextView tvNeed2048;
    private StrokeTextView tvProgress2048;
    private ProgressBar progressBar2048;
    private StrokeTextView tvPrice2048Get;
    private LinearLayout ll2048Get;

    private WXLoginDialog wxLoginDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initData() {
        // setClickListeners uses ll2048Get, which initView assigns, so it relies on initView
        // having run first.
        setClickListeners();
        XSAdSdk.showInsertionDelay("insertion_withdraw_page");
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.ll_content));
        tvUserRedBean = findViewById(R.id.tv_userRedBean);
        tvWithdrawAmount = findViewById(R.id.tv_withdraw_amount);

        tvCount2048 = findViewById(R.id.tv_count_2048);
        tvPrice2048 = findViewById(R.id.tv_price_2048);
        tvNeed2048 = findViewById(R.id.tv_need_2048);
        progressBar2048 = findViewById(R.id.progressBar_2048);
        tvProgress2048 = findViewById(R.id.tv_progress_2048);
        tvPrice2048Get = findViewById(R.id.tv_price_2048_get);
        ll2048Get = findViewById(R.id.ll_2048_get);
        // setAmountText needs tvUserRedBean and tvWithdrawAmount, which are assigned just above.
        setAmountText();

        // The bar's maximum is the required count and its progress is the current count; the same
        // two values make the label, for example 3 of 5 gives "3/5".
        progressBar2048.setMax(XSBusiSdk.get2048RewardCount());
        progressBar2048.setProgress(XSBusiSdk.get2048Count());
        tvProgress2048.setText(XSBusiSdk.get2048Count() + "/" + XSBusiSdk.get2048RewardCount());
        tvCount2048.setText(XSBusiSdk.get2048Count() + "个");
        tvPrice2048.setText(XSBusiSdk.get2048RewardAmount() + "元");
        tvNeed2048.setText(XSBusiSdk.get2048RewardCount() + "个");
        tvPrice2048Get.setText("兑换" + XSBusiSdk.get2048RewardAmount() + "元");

        TextView tvUserId = findViewById(R.id.userId);
        String  phoneId = UnityNative.getPhoneID();
        // When the phone ID is null or empty, the user ID label keeps the text from the layout.
        if(!TextUtils.isEmpty(phoneId)){
            tvUserId.setText(phoneId);
        }
    }

    private void setClickListeners() {
        ScaleClicker.setView(ll2048Get, (v) -> {
            // The checks run in this order. Too few 2048s shows a toast. Game days at or above the
            // login-day threshold show the over dialog. A real tag other than 0 also shows it,
            // unless the tag is 1 with more than 0 game days. So tag 1 with 0 days gets the over
            // dialog, while tag 1 with 2 days and a threshold of 5 opens UltimateDialog.
            if (XSBusiSdk.get2048Count() < XSBusiSdk.get2048RewardCount()) {
                SafeToast.show(WithdrawActivity.this, "合成的2048数量不足，多多合成2048再来兑换吧", Toast.LENGTH_SHORT);
                return;
            }
            if (XSBusiSdk.get2048GameDays() >= XSBusiSdk.get2048RewardLoginDay() ) {
                new UltimateOverDialog(WithdrawActivity.this).show();
                return;
            }
            if(XSBusiSdk.getRealTag()!= 0 && !(XSBusiSdk.getRealTag()==1&&XSBusiSdk.get2048GameDays() > 0)){
                new UltimateOverDialog(WithdrawActivity.this).show();
                return;
            }
            new UltimateDialog(WithdrawActivity.this).show();
        });

        ScaleClicker.setView(findViewById(R.id.iv_withdraw), (v) -> {
            // When the user is not bound, the action is passed to the dialog as its bind-success
            // callback instead of running now.
            if (!XSBusiSdk.isWxBind()) {
                showWxLoginDialog(this::withdraw);
                return;
            }
            withdraw();
        });

        ScaleClicker.setView(findViewById(R.id.jfHome), (v) -> {
            if (!XSBusiSdk.isWxBind()) {
                showWxLoginDialog(this::openJFHome);
                return;
            }
            openJFHome();
        });

    }

    /**
     * The dialog is built once; each call attaches its own callback, so a jfHome tap after a
     * withdraw tap runs the jfHome action after the bind.
     */
    private void showWxLoginDialog(WXLoginDialog.OnWxBindSuccessCallback onWxBindSuccessCallback) {
        if (wxLoginDialog == null) {
            wxLoginDialog = new WXLoginDialog(this);
        }
        wxLoginDialog.setOnWxBindSuccessCallback(onWxBindSuccessCallback);
        wxLoginDialog.show();
    }


    private void withdraw() {
        // The balance is converted to a double, and a value below 30 stops here with a toast and
        // no server request.
        if (Utils.getDoubleValue(XSBusiSdk.getUserAmount()) < 30) {
            SafeToast.show(WithdrawActivity.this, "微信平台提现最低0.3元,多多合成赚钱吧", Toast.LENGTH_LONG);
            return;
        }
        checkActive(() -> {
            JFManager.openWithdraw();
            // The flag is set after the page opens, so the next onResume syncs the balance and
            // redraws it.
            needRefreshAccount = true;
        });
    }

    private void openJFHome() {
        checkActive(() -> {
            JFManager.openJFHome();
            needRefreshAccount = true;
        });
    }

    /**
     * Posts the base request data to dg/active/num. The callback runs only when the reply code is
     * "0" and its data parses to at least 100. For example, data "85.5" opens ActiveLackDialog
     * with "85.5". A non-zero code, unparseable JSON or a request error each show the same
     * low-activity toast.
     */
    private void checkActive(OnActiveCallback onActiveCallback) {
        try {
            showLoadingDelay();
            HttpRequestHelper.post("dg/active/num", getRequestBaseData().toString(), new HttpRequestHelper.RequestCallback() {
                @Override
                public void onRequestOk(String data) {
                    // A reply that arrives while the activity is finishing is dropped without
                    // cancelling the loading indicator or showing anything.
                    if (isFinishing()) {
                        return;
                    }
                    cancelLoadingShow();
                    try {
                        WithdrawActive response = new Gson().fromJson(data, WithdrawActive.class);
                        if (response != null && "0".equals(response.code)) {
                            float active = Utils.getFloatValue(response.data);
                            if (active >= 100) {
                                handler.post(onActiveCallback::onActiveOK);
                            } else {
                                handler.post(() -> new ActiveLackDialog(WithdrawActivity.this).setActive(active + "").show());
                            }
                        } else {
                            showToast("活跃度不足,领取红包可增加活跃度");
                        }
                    } catch (Exception e) {
                        showToast("活跃度不足,领取红包可增加活跃度");
                    }
                }

                @Override
                public void onRequestError() {
                    if (isFinishing()) {
                        return;
                    }
                    cancelLoadingShow();
                    showToast("活跃度不足,领取红包可增加活跃度");
                }
            });
        } catch (Exception ignored) {
        }
    }

    public interface OnActiveCallback {
        void onActiveOK();
    }

    /**
     * In each label only the trailing "元" gets the absolute size: 16dp for the balance and 26dp
     * for the withdraw amount.
     */
    private void setAmountText() {
        Spannable userAmountSpan = new SpannableString(XSBusiSdk.getUserAmount() + "元");
        userAmountSpan.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 16)), userAmountSpan.length() - 1, userAmountSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUserRedBean.setText(userAmountSpan);
        Spannable withdrawAmountSpan = new SpannableString(XSBusiSdk.getWithdrawAmount() + "元");
        withdrawAmountSpan.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 26)), withdrawAmountSpan.length() - 1, withdrawAmountSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvWithdrawAmount.setText(withdrawAmountSpan);
    }

    /**
     * Sends amount and type as a JSON object under the withdraw_count event; for example "1.0" and
     * 2 give amount "1.0" and type 2, with key order set by HashMap iteration.
     */
    private void reportWithdraw(String amount, int type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("amount", amount);
        hashMap.put("type", type);
        XSSdk.onEvent("withdraw_count", new Gson().toJson(hashMap));
    }


    /**
     * Written by the post-check actions and read in onResume; volatile makes a write from another
     * thread visible there.
     */
    private volatile boolean needRefreshAccount;

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefreshAccount) {
            // The flag is cleared before the sync starts, so a resume during the sync does not
            // start another, and a failed sync is not retried later.
            needRefreshAccount = false;
            showLoadingDelay();
            XSBusiSdk.syncUserAmount(new SyncUserAmountCallback() {
                @Override
                public void onSyncSuccess() {
                    cancelLoadingShow();
                    // After a successful sync, the redraw is posted to handler with a 100 ms
                    // delay; on failure the labels keep their old values.
                    handler.postDelayed(() -> setAmountText(), 100);
                }

                @Override
                public void onSyncFail() {
                    cancelLoadingShow();
                }
            });
        }
    }
}
