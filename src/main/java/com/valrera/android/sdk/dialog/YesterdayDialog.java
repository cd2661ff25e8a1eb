package com.valrera.android.sdk.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valrera.android.sdk.R;
import com.valrera.android.sdk.adapter.RankAdapter;
import com.valrera.android.xsbusi.XSBusiSdk;

/**
 * 昨日排行详情
 */
public class YesterdayDialog extends BaseDialog {

    private final Context context;

    public YesterdayDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_yestreday;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        RecyclerView rvRank = findViewById(R.id.rv_rank);
        rvRank.setLayoutManager(new LinearLayoutManager(context));
        RankAdapter adapter = new RankAdapter(context, R.layout.item_rank);
        rvRank.setAdapter(adapter);
        // The list is filled only on code 0 with a full chain of non-null data, so any other
        // result leaves the list empty. The adapter is attached before the fetch, so rows appear
        // as soon as setData is called.
        XSBusiSdk.getYesterdayRankList((code, rankConfig) -> {
            if (code == 0 && rankConfig != null && rankConfig.data != null && rankConfig.data.actives != null) {
                adapter.setData(rankConfig.data.actives);
            }
        });
    }
}
