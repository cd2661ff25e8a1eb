/*
 * Static pass-through to JFSdk: each red-packet reward is forwarded with its amount and extra
 * data, and the SDK's success or failure is relayed to the caller's JFRedRewardCallback. The two
 * wallet pages also open through JFSdk.
 */
package com.valrera.android.sdk.mediation.csjjf;

import com.csj.jf.JFSdk;

import org.json.JSONObject;

/**
 * Hands the red-packet rewards and the wallet pages on to the points-wallet SDK.
 */
public class JFManager {

    public static void onRedReward(int amount, JSONObject extra, JFRedRewardCallback callback) {
        JFSdk.onRedReward(amount, extra, new JFSdk.RewardCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFail() {
                callback.onFail();
            }
        });
    }

    public static void openWithdraw() {
        JFSdk.openWithdraw();
    }

    public static void openJFHome() {
        JFSdk.openHome();
    }

    public interface JFRedRewardCallback {
        void onSuccess();

        void onFail();
    }
}
