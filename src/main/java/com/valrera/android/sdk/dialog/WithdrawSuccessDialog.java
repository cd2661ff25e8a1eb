/*
 * Shows a withdrawal-success message with the amount given through setWithdrawAmount, which has to
 * be called before the widgets are set up. The amount is shown with a trailing "元" drawn at 26dp,
 * and a null or empty amount shows "0元"; the continue button dismisses the dialog.
 */
package com.valrera.android.sdk.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.valrera.android.sdk.R;
import com.valrera.android.sdk.utils.ScaleClicker;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.view.GameTextView;

public class WithdrawSuccessDialog extends BaseDialog {

    private final Context context;

    private String amount;

    public WithdrawSuccessDialog(Context context) {
        super(context);
        this.context = context;
    }

    public WithdrawSuccessDialog setWithdrawAmount(String amount) {
        this.amount = amount;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_withdraw_success;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        ScaleClicker.setView(findViewById(R.id.iv_continue), view -> {
            dismiss();
        });
        GameTextView tvAmount = findViewById(R.id.tv_amount);
        // The span covers only the last character: "20" becomes "20元", length 3, so indices 2 to 3
        // resize just the "元".
        Spannable spannableString = new SpannableString(!TextUtils.isEmpty(amount) ? amount + "元" : "0元");
        spannableString.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, 26)), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAmount.setText(spannableString);
    }
}
