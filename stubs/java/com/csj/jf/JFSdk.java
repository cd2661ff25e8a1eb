package com.csj.jf;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Stand-in for the CSJ points-wallet SDK (not served by any registry): keeps the points balance
 * it is paid and records which of its pages was last opened, instead of opening it.
 */
public class JFSdk {

    public static final String PAGE_HOME = "home";
    public static final String PAGE_WITHDRAW = "withdraw";

    private static int balance;
    public static volatile String lastPage;
    public static volatile long lastPageTime;

    /** A reward is paid only with the server's "token" in the extra. */
    public static synchronized void onRedReward(int amount, JSONObject extra, RewardCallback callback) {
        if (extra == null || TextUtils.isEmpty(extra.optString("token"))) {
            callback.onFail();
            return;
        }
        balance += amount;
        callback.onSuccess();
    }

    public static synchronized int getBalance() {
        return balance;
    }

    public static void openWithdraw() {
        openPage(PAGE_WITHDRAW);
    }

    public static void openHome() {
        openPage(PAGE_HOME);
    }

    private static void openPage(String page) {
        lastPageTime = System.currentTimeMillis();
        lastPage = page;
    }

    public interface RewardCallback {
        void onSuccess();

        void onFail();
    }
}
