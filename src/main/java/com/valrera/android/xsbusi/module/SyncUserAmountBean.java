/*
 * Single-field data holder that keeps userRedBean as a string.
 */
package com.valrera.android.xsbusi.module;

public class SyncUserAmountBean {
    public String userRedBean;
}
