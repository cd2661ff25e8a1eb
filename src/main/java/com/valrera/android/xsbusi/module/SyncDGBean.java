package com.valrera.android.xsbusi.module;

/**
 * Answer to a video value sync.
 */
public class SyncDGBean extends BaseRespBean {
    public SyncDG data;

    public static class SyncDG {
        /**
         * Both arrive as strings, as the server sends them.
         */
        public String gameVa;
        public String sreenTime;
    }
}
