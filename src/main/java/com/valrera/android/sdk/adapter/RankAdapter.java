/*
 * Fills one row of a ranking list from a RankBean.ActiveInfos entry, for a RecyclerView that the
 * base adapter drives through bindData. The avatar and nickname come from the current user's
 * values in XSBusiSdk, not from the row's data, while the activity points and reward amount come
 * from the entry. The top three positions show medal images and every later row shows its 1-based
 * rank as text.
 */
package com.valrera.android.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.module.RankBean;
import com.valrera.android.xsbusi.utils.GlideRoundTransform;

public class RankAdapter extends BaseAdapter<RankBean.ActiveInfos> {

    private final Context context;

    public RankAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    protected void bindData(BaseViewHolder holder, RankBean.ActiveInfos rankData, int position) {
        ImageView ivRank = holder.getImageView(R.id.iv_rank);
        TextView tvRank = holder.getTextView(R.id.tv_rank);
        ImageView icon = holder.getImageView(R.id.iv_user_icon);
        TextView tvName = holder.getTextView(R.id.tv_user_name);
        TextView tvActive = holder.getTextView(R.id.tv_active);
        TextView tvRewardAmount = holder.getTextView(R.id.tv_reward_amount);
        // Any exception in the avatar and name block is swallowed, so the points, amount and rank
        // below are still bound. The fallback name is "用户" plus the phone ID's text before its
        // first "-": for example "ab12-cd34" gives "用户ab12".
        try {
            // A radius of 180 in the round transform is used to draw the avatar as a circle; on a
            // load error the launcher icon is shown instead.
            RequestOptions options = RequestOptions.bitmapTransform(new GlideRoundTransform(context, 180));
            Glide.with(context).load(XSBusiSdk.getUserIcon()).error(R.mipmap.ic_launcher).apply(options).into(icon);
            tvName.setText(!TextUtils.isEmpty(XSBusiSdk.getUserNickName()) ? XSBusiSdk.getUserNickName() :
                    "用户" + UnityNative.getPhoneID().split("-")[0]);
        } catch (Exception ignore) {
        }
        // Missing or empty point and amount strings are shown as "0".
        tvActive.setText(!TextUtils.isEmpty(rankData.point) ? rankData.point : "0");
        tvRewardAmount.setText(!TextUtils.isEmpty(rankData.mamont) ? rankData.mamont : "0");
        if (position == 0) {
            ivRank.setVisibility(View.VISIBLE);
            tvRank.setVisibility(View.GONE);
            ivRank.setImageResource(R.mipmap.ic_rank1);
        } else if (position == 1) {
            ivRank.setVisibility(View.VISIBLE);
            tvRank.setVisibility(View.GONE);
            ivRank.setImageResource(R.mipmap.ic_rank2);
        } else if (position == 2) {
            ivRank.setVisibility(View.VISIBLE);
            tvRank.setVisibility(View.GONE);
            ivRank.setImageResource(R.mipmap.ic_rank3);
        } else {
            ivRank.setVisibility(View.GONE);
            tvRank.setVisibility(View.VISIBLE);
            tvRank.setText((position + 1) + "");
        }
    }
}
