/*
 * Callback receiving a result code and a RankConfig from a rank request.
 */
package com.valrera.android.xsbusi.bridge.android;

import com.valrera.android.xsbusi.module.RankConfig;

public interface RankConfigCallback {
    void onRankConfigResult(int retCode, RankConfig rankConfig);
}
