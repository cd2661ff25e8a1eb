package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * Response wrapper holding the withdraw options.
 */
public class WithdrawConfigV3 extends BaseRespBean {
    public WithdrawConfigBean data;

    public static class WithdrawConfigBean {
        /**
         * Null if the server sends no options.
         */
        public List<WithdrawItemV3> withdrawConfigs;
    }
}
