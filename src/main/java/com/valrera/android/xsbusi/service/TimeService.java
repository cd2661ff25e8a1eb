package com.valrera.android.xsbusi.service;

/**
 * The server's time: the device clock plus the offset learned from the last answer.
 */
public class TimeService {
    /**
     * Zero until a server time arrives, so the plain device clock is used; volatile for reads from
     * other threads.
     */
    private volatile long offset;

    public long getCurrentTime() {
        return System.currentTimeMillis() + offset;
    }

    public void onServerTime(long serverMillis) {
        offset = serverMillis - System.currentTimeMillis();
    }
}
