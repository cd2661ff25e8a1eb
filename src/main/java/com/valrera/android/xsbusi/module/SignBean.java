package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * Sign-in cycle: the days, how many were signed and whether today is signed.
 */
public class SignBean {
    public List<DgSignConfig> signConfigs;
    public int num;
    public int index;
    /**
     * True once today's sign-in is done.
     */
    public boolean daySigned;

    public static class DgSignConfig {
        public int status;
        public int index;
    }
}
