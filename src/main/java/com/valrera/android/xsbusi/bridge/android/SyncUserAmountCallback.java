package com.valrera.android.xsbusi.bridge.android;

/**
 * Callback telling whether the user's amount was synced from the server.
 */
public interface SyncUserAmountCallback {
    /**
     * Called when the amount was synced from the server.
     */
    void onSyncSuccess();

    /**
     * Called when the sync did not succeed.
     */
    void onSyncFail();
}
