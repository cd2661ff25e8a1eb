package com.valrera.android.xsbusi.bridge.android;

import com.valrera.android.xsbusi.gamemodule.WithdrawResult;

/**
 * Callback delivering the result of a withdrawal.
 */
public interface RedWithdrawCallback {
    /**
     * Receives one WithdrawResult. Its amt and balance are set only by the five-argument
     * constructor.
     */
    void onWithdrawResult(WithdrawResult withdrawResult);
}
