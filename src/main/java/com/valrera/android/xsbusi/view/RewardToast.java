/*
 * Shows a short toast through SafeToast on the application context, telling the player that
 * watching a video doubles the combined red-packet reward.
 */
package com.valrera.android.xsbusi.view;

import android.widget.Toast;

import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.utils.SafeToast;

public class RewardToast {

    public static void showRewardToast() {
        SafeToast.show(ValreRaApplication.mApplication, "看完视频，合成红包奖励翻倍", Toast.LENGTH_SHORT);
    }
}
