/*
 * A withdrawal outcome with a code, a message and a refresh flag, plus the amount and new balance
 * as strings when the three-argument constructor is not enough.
 */
package com.valrera.android.xsbusi.gamemodule;

/**
 * Result of a withdrawal as handed to the caller.
 */
public class WithdrawResult {
    public int code;
    public String msg;
    public boolean refresh;
    public String active;
    public String amt;
    public String balance;

    public WithdrawResult() {
    }

    public WithdrawResult(int code, String msg, boolean refresh) {
        this.code = code;
        this.msg = msg;
        this.refresh = refresh;
    }

    public WithdrawResult(int code, String msg, boolean refresh, String amt, String balance) {
        this(code, msg, refresh);
        this.amt = amt;
        this.balance = balance;
    }
}
