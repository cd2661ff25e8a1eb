/*
 * Tells the user that the current 2048 cash exchange event has ended, with the reward amount from
 * XSBusiSdk placed in the message; both buttons only dismiss it.
 */
package com.valrera.android.sdk.dialog;

import android.content.Context;
import android.widget.TextView;

import com.valrera.android.sdk.R;
import com.valrera.android.sdk.utils.ScaleClicker;
import com.valrera.android.xsbusi.XSBusiSdk;

public class UltimateOverDialog extends BaseDialog {

    public UltimateOverDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ultimate_over;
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
        TextView tvInfo = findViewById(R.id.tv_info);
        tvInfo.setText("很遗憾，本期2048兑换" + XSBusiSdk.get2048RewardAmount() + "元微信现金的活动已经结束。" +
                "官方会择日开启下一期兑换现金活动，敬请留意游戏中公告。");
    }
}
