/*
 * Shows a dialog with the ranking rules from its layout; the close icon is the only control and
 * simply dismisses it.
 */
package com.valrera.android.sdk.dialog;

import android.content.Context;

import com.valrera.android.sdk.R;
import com.valrera.android.sdk.utils.ScaleClicker;

public class RankRulesDialog extends BaseDialog {

    public RankRulesDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialong_rank_rules;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        ScaleClicker.setView(findViewById(R.id.iv_close), view -> {
            dismiss();
        });

    }
}
