package com.anythink.core.api;

/**
 * Stand-in for the TopOn SDK's ATAdStatusInfo (not served by any registry): whether a placement is
 * loading or has an ad ready, and the ready ad's info (null when none is ready).
 */
public class ATAdStatusInfo {

    private final boolean loading;
    private final boolean ready;
    private final ATAdInfo topAdInfo;

    public ATAdStatusInfo(boolean loading, boolean ready, ATAdInfo topAdInfo) {
        this.loading = loading;
        this.ready = ready;
        this.topAdInfo = topAdInfo;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isReady() {
        return ready;
    }

    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}
