/*
 * Stores the application and an XSBusi built from it in static fields at process start, for code
 * that has no context of its own.
 */
package com.valrera.android.sdk;

import android.app.Application;

import com.valrera.android.xsbusi.XSBusi;

public class ValreRaApplication extends Application {

    public static Application mApplication;
    public static XSBusi mXsBusiApp;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        mXsBusiApp = new XSBusi(this);
    }
}
