package com.valrera.android.xsbusi.module;

/**
 * Answer to a withdrawal: the amount paid out and the new balance.
 */
public class WithdrawBeanV3 extends BaseRespBean {
    public WithdrawBean data;

    public static class WithdrawBean {
        public String amt;
        /**
         * The new balance as text, in the server's format.
         */
        public String balanceStr;
    }
}
