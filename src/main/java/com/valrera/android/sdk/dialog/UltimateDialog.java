/*
 * Shows the terms of the 2048 cash reward: the amount in two places, a notice that cash-out needs
 * a number of login days plus opened red packets, and two progress bars with "done/required"
 * labels. Every figure is read from XSBusiSdk when the widgets are set up, so the dialog does not
 * refresh while it is open.
 */
package com.valrera.android.sdk.dialog;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrera.android.sdk.R;
import com.valrera.android.sdk.utils.ScaleClicker;
import com.valrera.android.sdk.utils.StrokeTextView;
import com.valrera.android.xsbusi.XSBusiSdk;

public class UltimateDialog extends BaseDialog {

    public UltimateDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ultimate;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        ScaleClicker.setView(findViewById(R.id.iv_close), view -> {
            dismiss();
        });
        ScaleClicker.setView(findViewById(R.id.iv_know), view -> {
            dismiss();
        });

        TextView tvTitleAmount = findViewById(R.id.tv_title_amount);
        tvTitleAmount.setText(XSBusiSdk.get2048RewardAmount() + "元");

        TextView tvAmount = findViewById(R.id.tv_red_amount);
        tvAmount.setText(XSBusiSdk.get2048RewardAmount() + "元");

        TextView tvInfo = findViewById(R.id.tv_info);
        // The required login-day count from get2048RewardLoginDay is placed inside the notice
        // text.
        tvInfo.setText("由于活动过于火爆，很多不法分子利用作弊工具进行违规提现，为了避免后续损失，现需要用户连续登录" +
                XSBusiSdk.get2048RewardLoginDay() + "天并积极打开幸运红包，系统判定完成真人校验后方可兑换，感谢您的理解与支持！");

        ProgressBar progressBarDays = findViewById(R.id.progressBar_game_days);
        StrokeTextView tvProGameDays = findViewById(R.id.tv_pro_game_days);

        ProgressBar progressBarRed = findViewById(R.id.progressBar_red_count);
        StrokeTextView tvProRedCount = findViewById(R.id.tv_pro_red_count);

        // The maximum is set before the progress because ProgressBar clamps progress to its
        // maximum. A user with 9 of 7 days gets a full bar, while the label still reads "9/7".
        progressBarDays.setMax(XSBusiSdk.get2048RewardLoginDay());
        progressBarDays.setProgress(XSBusiSdk.get2048GameDays());
        tvProGameDays.setText(XSBusiSdk.get2048GameDays() + "/" + XSBusiSdk.get2048RewardLoginDay());

        // Same pattern for red packets: getDG2048RedCount against the required count from
        // get2048RewardDGRed.
        progressBarRed.setMax(XSBusiSdk.get2048RewardDGRed());
        progressBarRed.setProgress(XSBusiSdk.getDG2048RedCount());
        tvProRedCount.setText(XSBusiSdk.getDG2048RedCount() + "/" + XSBusiSdk.get2048RewardDGRed());
    }
}
