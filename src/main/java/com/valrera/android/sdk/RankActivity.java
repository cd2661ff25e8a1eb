/*
 * Shows a daily ranking screen. initData fills the today-reward label, connects a RecyclerView to
 * a RankAdapter and sets up taps that open two dialogs, then calls setRankView to fetch the list.
 * setRankView asks XSBusiSdk for today's ranking and, back on the UI thread, shows either a
 * WeChat-bind prompt or the filled list plus the user's own row. A successful bind through the
 * dialog clears today's list in RankService and calls setRankView again, so the screen redraws in
 * its bound state.
 */
package com.valrera.android.sdk;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valrera.android.sdk.adapter.RankAdapter;
import com.valrera.android.sdk.dialog.RankRulesDialog;
import com.valrera.android.sdk.dialog.WXLoginDialog;
import com.valrera.android.sdk.dialog.YesterdayDialog;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.sdk.utils.ScaleClicker;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.service.RankService;
import com.valrera.android.xsbusi.utils.GlideRoundTransform;
import com.valrera.android.xsbusi.utils.Utils;

public class RankActivity extends BaseActivity {

    private RankAdapter adapter;
    private RankRulesDialog rankRulesDialog;
    private YesterdayDialog yesterdayDialog;
    private WXLoginDialog wxLoginDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rank;
    }

    @Override
    protected void initData() {
        TextView tvTodayReward = findViewById(R.id.tv_today_reward);
        // The amount and the "元" suffix share one string, and the span covers only the last
        // character, so only the suffix is drawn at 33dp converted to pixels; for example "12.5元"
        // has length 5 and gets the span on 4..5.
        Spannable span = new SpannableString(XSBusiSdk.getRankAm() + "元");
        span.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 33)), span.length() - 1, span.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTodayReward.setText(span);
        RecyclerView rvRank = findViewById(R.id.rv_rank);
        rvRank.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RankAdapter(this, R.layout.item_rank);
        rvRank.setAdapter(adapter);


        // Each dialog is built on its first tap and reused afterwards, so later taps re-show the
        // same instance.
        ScaleClicker.setView(findViewById(R.id.iv_yesterday), v -> {
            if (yesterdayDialog == null) {
                yesterdayDialog = new YesterdayDialog(RankActivity.this);
            }
            yesterdayDialog.show();
        });
        ScaleClicker.setView(findViewById(R.id.iv_rules), v -> {
            if (rankRulesDialog == null) {
                rankRulesDialog = new RankRulesDialog(RankActivity.this);
            }
            rankRulesDialog.show();
        });


        setRankView();
    }


    private void setRankView() {
        showLoading();
        // The reply is moved onto the UI thread with runOnUiThread before any view is touched. The
        // loading indicator is hidden before either branch runs, including the failure branch.
        XSBusiSdk.getTodayRankList((code, rankConfig) -> runOnUiThread(() -> {
            hideLoading();
            // A non-zero code or any missing level down to data.actives counts as a failure. It
            // only shows the toast, and the list keeps whatever it showed before.
            if (code == 0 && rankConfig != null && rankConfig.data != null && rankConfig.data.actives != null) {
                LinearLayout wxBindLayout = findViewById(R.id.ll_wxBind);
                View myRankView = findViewById(R.id.myRankView);
                // When the user is not bound to WeChat, only the bind prompt is shown and the
                // adapter is not given any data.
                if (!rankConfig.data.isVxed) {
                    wxBindLayout.setVisibility(View.VISIBLE);
                    myRankView.setVisibility(View.GONE);
                    wxBindLayout.setOnClickListener(v -> showWxLoginDialog());
                } else {
                    wxBindLayout.setVisibility(View.GONE);
                    myRankView.setVisibility(View.VISIBLE);
                    adapter.setData(rankConfig.data.actives);
                    ImageView rankImageView = findViewById(R.id.iv_rank);
                    TextView rankTextView = findViewById(R.id.tv_rank);
                    ImageView headerImageView = findViewById(R.id.iv_user_icon);
                    TextView nameTextView = findViewById(R.id.tv_user_name);
                    TextView activeTextView = findViewById(R.id.tv_active);
                    TextView rewardAmountTextView = findViewById(R.id.tv_reward_amount);

                    // Places 1 to 3 get a medal image. Any other value hides the image and shows
                    // text instead: 0 becomes "未上榜", and for example 7 becomes "7".
                    if (rankConfig.data.myNum == 1) {
                        rankImageView.setImageResource(R.mipmap.ic_rank1);
                    } else if (rankConfig.data.myNum == 2) {
                        rankImageView.setImageResource(R.mipmap.ic_rank2);
                    } else if (rankConfig.data.myNum == 3) {
                        rankImageView.setImageResource(R.mipmap.ic_rank3);
                    } else {
                        rankImageView.setVisibility(View.GONE);
                        rankTextView.setVisibility(View.VISIBLE);
                        rankTextView.setText(rankConfig.data.myNum == 0 ? "未上榜" : "" + rankConfig.data.myNum);
                    }

                    // Any exception while loading the avatar or setting the texts is swallowed,
                    // and the fields after the failing step stay unset.
                    try {
                        RequestOptions options =
                                RequestOptions.bitmapTransform(new GlideRoundTransform(RankActivity.this, 180));
                        Glide.with(RankActivity.this).load(XSBusiSdk.getUserIcon()).error(R.mipmap.ic_launcher)
                                .apply(options).into(headerImageView);
                        // Without a nickname, the name is "用户" plus the part of the phone ID
                        // before the first "-"; for example "ab12-cd34" gives "用户ab12".
                        nameTextView.setText(!TextUtils.isEmpty(XSBusiSdk.getUserNickName()) ?
                                XSBusiSdk.getUserNickName() : "用户"+UnityNative.getPhoneID().split("-")[0]);
                        activeTextView.setText(TextUtils.isEmpty(rankConfig.data.myPoint) ? "0" : rankConfig.data.myPoint);
                        rewardAmountTextView.setText(TextUtils.isEmpty(rankConfig.data.myAmount) ? "0" : rankConfig.data.myAmount);
                    } catch (Exception ignored) {
                    }

                }
            } else {
                SafeToast.show(this, "加载失败，请稍后再试", Toast.LENGTH_LONG);
            }
        }));
    }

    /**
     * The bind-success callback is attached only when the dialog is first built, so every later
     * show uses the same refresh action.
     */
    private void showWxLoginDialog() {
        if (wxLoginDialog == null) {
            wxLoginDialog = new WXLoginDialog(this);
            wxLoginDialog.setOnWxBindSuccessCallback(() -> {
                // Today's list is cleared through RankService before setRankView runs, so the
                // refetch follows the clear.
                ServiceManager.getService(RankService.class).cleanTodayRankList();
                setRankView();
            });
        }
        wxLoginDialog.show();
    }

}
