/*
 * Callback that receives a WithdrawRecordList when withdraw records arrive.
 */
package com.valrera.android.xsbusi.bridge.android;

import com.valrera.android.xsbusi.module.WithdrawRecordList;

public interface RedWithdrawRecordCallback {
    void onGetRecordResult(WithdrawRecordList withdrawRecordList);
}
