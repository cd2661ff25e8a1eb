/*
 * Callback delivering a list of WithdrawItemV3 entries as a withdraw configuration result.
 */
package com.valrera.android.xsbusi.bridge.android;

import com.valrera.android.xsbusi.module.WithdrawItemV3;

import java.util.List;

public interface RedWithdrawConfigCallback {

    void onRedWithdrawConfigResult(List<WithdrawItemV3> withdrawItemList);
}
