package com.valrera.android.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valrera.android.sdk.ValreRaApplication;

public class ChannelTools {

    private static final String DEFAULT_CHANNEL = "default";

    /**
     * The channel is the application's manifest meta-data "CHANNEL"; without it, "default".
     */
    public static String getChannel() {
        // Needs ValreRaApplication.onCreate to have run first, because mApplication is null before
        // then.
        Context context = ValreRaApplication.mApplication;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // get() rather than getString(): a numeric channel value is stored as a number.
            if (metaData != null && metaData.get("CHANNEL") != null) {
                return String.valueOf(metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Also the result when the package lookup fails.
        return DEFAULT_CHANNEL;
    }
}
