/*
 * Constructed once with the Application, XSBusi stores it as the static context that DataCenter
 * and HttpRequestHelper read. It then registers for activity lifecycle events, starts mediation
 * and creates the services through ServiceManager. After that, the lifecycle callbacks feed
 * AdMonsterService. Each created activity is registered together with the identity string of the
 * activity created just before it. The game activity is recognised by reference against the
 * activity held by AdVideoHelper.mainActivity.
 */
package com.valrera.android.xsbusi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.mediation.MediationManger;
import com.valrera.android.xsbusi.service.AdMonsterService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.RankService;
import com.valrera.android.xsbusi.service.RedPacketService;
import com.valrera.android.xsbusi.service.SignService;
import com.valrera.android.xsbusi.service.TaskService;
import com.valrera.android.xsbusi.service.WithdrawServiceV5;

/**
 * Starts the SDK and follows the activities: it tells the ad-abuse monitor of each new activity
 * and of the game activity's resume and destroy, and knows which activity is on top.
 */
public class XSBusi implements Application.ActivityLifecycleCallbacks {

    /**
     * DataCenter.sp() and HttpRequestHelper dereference this, so no stored value or request can be
     * used before an XSBusi has been constructed.
     */
    public static Context context;

    /**
     * Full class name of the most recently resumed activity; null until the first resume and never
     * cleared on pause or destroy.
     */
    private String topActivity;
    // "" before the first activity: onMonster compares the previous activity's name.
    private String lastActivity = "";

    public XSBusi(Application application) {
        // Set before the services below are created, since their stored configs are read through
        // DataCenter, which needs this context.
        context = application;
        application.registerActivityLifecycleCallbacks(this);
        MediationManger.initMediation(application);
        // Made here, on the main thread, so that their handlers run on the main looper.
        ServiceManager.getService(InitConfigService.class);
        ServiceManager.getService(RedPacketService.class);
        ServiceManager.getService(SignService.class);
        ServiceManager.getService(TaskService.class);
        ServiceManager.getService(RankService.class);
        ServiceManager.getService(WithdrawServiceV5.class);
        ServiceManager.getService(AdMonsterService.class);
    }

    public String getTopActivity() {
        return topActivity;
    }

    private static boolean isGameActivity(Activity activity) {
        // False when the holder is null or holds no activity, so nothing counts as the game
        // activity until AdVideoHelper has one.
        return AdVideoHelper.mainActivity != null && AdVideoHelper.mainActivity.get() == activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Order matters: register sees the identity of the previously created activity, and only
        // afterwards is lastActivity moved on to this one.
        ServiceManager.getService(AdMonsterService.class).register(activity, lastActivity);
        // Simple class name plus hashCode in hex, e.g. "GameActivity@1a2b3c", so two instances of
        // one class get different strings.
        lastActivity = activity.getClass().getSimpleName() + "@" + Integer.toHexString(activity.hashCode());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Uses the full class name, unlike the simple name kept in lastActivity.
        topActivity = activity.getClass().getName();
        if (isGameActivity(activity)) {
            ServiceManager.getService(AdMonsterService.class).onGameActivityResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isGameActivity(activity)) {
            ServiceManager.getService(AdMonsterService.class).onGameActivityDestroyed();
        }
    }
}
