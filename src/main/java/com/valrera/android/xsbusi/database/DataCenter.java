/*
 * Static typed get, put and remove calls over one private SharedPreferences file, looked up
 * through XSBusi.context on every call, so an XSBusi must exist first.
 */
package com.valrera.android.xsbusi.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrera.android.xsbusi.XSBusi;

/**
 * Key-value store of the SDK, kept in the app's SharedPreferences.
 */
public class DataCenter {
    private static final String NAME = "xs_data_center";

    private static SharedPreferences sp() {
        // Android returns the same cached instance for the same name, so looking it up on each
        // call does not reload the file.
        return XSBusi.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        // apply() updates memory at once and writes to disk in the background: a get right after a
        // put sees the new value, but a process kill before the write can lose it.
        sp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return sp().getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
