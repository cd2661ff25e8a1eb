/*
 * Asks the user to log in with wx, but only after they accept the privacy policy and user
 * agreement through a checkbox. The two document names in the text become clickable links that
 * open web pages. Pressing the login icon calls bindWX, which starts XSBusiSdk.wxBind; on success
 * it notifies the callback registered with setOnWxBindSuccessCallback and then closes.
 */
package com.valrera.android.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.valrera.android.sdk.R;
import com.valrera.android.sdk.utils.ChannelTools;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.sdk.utils.ScaleClicker;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.XSBusiSdk;

public class WXLoginDialog extends BaseDialog {
    private final Context context;
    private OnWxBindSuccessCallback callback;

    public WXLoginDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_wx_login;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        CheckBox cbPrivacy = findViewById(R.id.cb_privacy);
        // On the coo channel, or when the channel string equals "EE_DEFAUL", the checkbox starts
        // unchecked, so the user must tick it themselves.
        if (XSBusiSdk.isCooChannel()) {
            cbPrivacy.setChecked(false);
        }
        if ("EE_DEFAUL".equals(ChannelTools.getChannel())) {
            cbPrivacy.setChecked(false);
        }

        TextView tvPrivacyText = findViewById(R.id.tv_privacy_text);
        tvPrivacyText.getPaint().setFakeBoldText(true);
        // LinkMovementMethod is needed so that touches reach the ClickableSpans; without it the
        // links would be drawn but not clickable.
        tvPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyText.setText(getClickableSpan(tvPrivacyText.getText().toString()));
        ScaleClicker.setView(findViewById(R.id.iv_login), view -> {
            if (cbPrivacy.isChecked()) {
                bindWX();
            }else {
                SafeToast.show(context, "请勾选阅读隐私政策及用户协议后进行微信登录", Toast.LENGTH_SHORT);
            }
        });
    }

    private void bindWX() {
        // Errors are shown as a long toast and the dialog stays open for another try. On success,
        // an unset callback is skipped and the dialog is dismissed either way.
        XSBusiSdk.wxBind(new WxHandler.WXLoginResultCallback() {
            @Override
            public void onWxBindError(String msg) {
                SafeToast.show(context, msg, Toast.LENGTH_LONG);
            }

            @Override
            public void onWxBindSuccess() {
                if (callback != null) {
                    callback.onWxBindSuccess();
                }
                dismiss();
            }
        });
    }

    /**
     * Finds each label's first occurrence in the layout's text and marks it as a link that opens a
     * page with ACTION_VIEW. The text must contain both labels: if indexOf returns -1, setSpan
     * gets a negative start and throws.
     */
    private SpannableString getClickableSpan(String content) {
        View.OnClickListener onPrivacyClick = v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://web.example/game/pprivacy.html"));
            context.startActivity(intent);
        };
        View.OnClickListener onServiceClick = v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://web.example/game/pservice.html"));
            context.startActivity(intent);
        };

        //配置Span内容
        SpannableString spannableString = new SpannableString(content);
        int start = content.indexOf("隐私政策");
        spannableString.setSpan(new Clickable(onPrivacyClick), start, start + "隐私政策".length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        start = content.indexOf("用户协议");
        spannableString.setSpan(new Clickable(onServiceClick), start, start + "用户协议".length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Passes span clicks to a plain OnClickListener and draws the link text red with no underline.
     */
    static class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF0200"));     //设置颜色
            ds.setUnderlineText(false);     //去掉下划线
        }
    }

    /**
     * Must be set before binding succeeds; a later call misses that success.
     */
    public void setOnWxBindSuccessCallback(OnWxBindSuccessCallback callback) {
        this.callback = callback;
    }

    public interface OnWxBindSuccessCallback {
        void onWxBindSuccess();
    }
}
