/*
 * Keeps one shared helper that picks which video ad service to play and records the eCPM of each
 * play in persistent lifetime and daily stats. onGameStart must run first: it keeps the activity
 * weakly and starts preloading, and getAdVideoService returns null until that activity exists.
 * When bidding is on, the choice among the two reward services and the full-screen service is made
 * from the eCPM of whichever ads are already loaded. onVideoPlay then keeps running averages in
 * DataCenter, and the daily values reset when the stored date is no longer today's date according
 * to TimeService.
 */
package com.valrera.android.sdk.mediation;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.TrackingIOHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.RankService;
import com.valrera.android.xsbusi.service.TimeService;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AdVideoHelper {

    /**
     * Held weakly so the helper does not keep a finished activity alive; a cleared reference makes
     * getAdVideoService return null.
     */
    public static WeakReference<Activity> mainActivity;
    public static final String REWARD_VIDEO = "reward_video";
    public static final String FULL_VIDEO = "full_video";
    public static final String DP_AD = "dp_video";
    public static final String BANNER_AD = "banner";
    public static final String FAKE_FULL = "fakefull";
    public static final String NATIVE_AD = "native";
    public static final String INTERSTITIAL = "interstitial";

    private static AdVideoHelper adVideoHelper;

    /**
     * DataCenter keys: the lifetime count, average and sum of eCPM values, plus the daily count,
     * daily average and the day those daily values belong to.
     */
    private static final String KEY_ECPM_COUNT = "ECPM_COUNT";

    private static final String KEY_ECPM_AVG = "ECPM_AVG";

    private static final String KEY_ECPM_ARPU = "ECPM_ARPU";

    private static final String KEY_DAILY_ECPM_COUNT = "ECPM_DAILY_COUNT";

    private static final String KEY_DAILY_ECPM_AVG = "ECPM_DAILY_AVG";

    private static final String KEY_DAILY_DATE = "ECPM_DAILY_DATE";

    /**
     * Day keys have the form yy-MM-dd, so changing this pattern makes every stored daily date look
     * stale once.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");

    public static synchronized AdVideoHelper getInstance() {
        if (adVideoHelper == null) {
            adVideoHelper = new AdVideoHelper();
        }
        return adVideoHelper;
    }

    public void onGameStart(Activity activity) {
        mainActivity = new WeakReference<>(activity);
        MediationManger.adPreLoad(activity);
        XSAdSdk.onGameStart();
    }

    /**
     * Types other than REWARD_VIDEO always get the full-screen service. Any exception, including a
     * null adData, is logged with adData as JSON, and the method returns null.
     */
    public IAdVideoService getAdVideoService(AdData adData) {
        if (mainActivity == null || mainActivity.get() == null) {
            return null;
        }
        try {
            if (REWARD_VIDEO.equals(adData.getType())) {
                if (!ServiceManager.getService(InitConfigService.class).isBiddingOpen()){
                    return MediationManger.getReward1Instance();
                }else {
                    IAdVideoService reward1Service = MediationManger.getReward1Instance();
                    IAdVideoService reward2Service = MediationManger.getReward2Instance();
                    IAdVideoService full1Service = MediationManger.getFullInstance();

                    double reward1Ecpm = getEcpmAndCheckService(reward1Service);
                    double reward2Ecpm = getEcpmAndCheckService(reward2Service);
                    double full1Ecpm = getEcpmAndCheckService(full1Service);

                    // With neither reward ad ready, reward1 is returned even if the full-screen ad
                    // is ready.
                    if (reward1Ecpm == 0 && reward2Ecpm == 0) {
                        return reward1Service;
                    }

                    // Ties favour reward1, then reward2, then full. For example, eCPMs of 5, 8 and
                    // 8 select reward2.
                    if (reward1Ecpm >= reward2Ecpm && reward1Ecpm >= full1Ecpm) {
                        return reward1Service;
                    }

                    if (reward2Ecpm >= reward1Ecpm && reward2Ecpm >= full1Ecpm) {
                        reward1Service.clearPlay();
                        return reward2Service;
                    }

                    // Only reached when the full-screen ad beats both reward ads, e.g. 3, 2 and 6;
                    // reward1's pending play is cleared either way.
                    reward1Service.clearPlay();
                    return full1Service;
                }
            } else {
                return MediationManger.getFullInstance();
            }
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_GETADSERVICE:" + JSON.toJSONString(adData));
        }
        return null;
    }

    /**
     * A side effect of comparing services is that any service neither ready nor loading starts a
     * preload. Services that are not ready, or whose status is null, count as 0.
     */
    private double getEcpmAndCheckService(IAdVideoService service) {
        AdStatusInfo statusInfo = service.checkAdStatus();
        if (statusInfo != null && statusInfo.isReady() && statusInfo.getATTopAdInfo() != null) {
            return statusInfo.getATTopAdInfo().getEcpm();
        } else {
            if (statusInfo != null && !statusInfo.isReady() && !statusInfo.isLoading()) {
                service.preLoad();
            }
        }
        return 0;
    }

    /**
     * The string is divided by 100; if Utils.getFloatValue yields 150, the recorded eCPM is 1.5.
     */
    public void onVideoPlay(String ecpm) {
        onVideoPlay(Utils.getFloatValue(ecpm) / 100f);
    }

    /**
     * RankService's count grows on every call, but getVideoCount only counts plays with a positive
     * eCPM.
     */
    public synchronized void onVideoPlay(double ecpm) {
        float f = (float) ecpm;
        addNewECPM(f);
        addDailyECPM(f);
        TrackingIOHelper.checkTDMonster(getVideoCount());
        ServiceManager.getService(RankService.class).addVideoCount();
    }

    /**
     * Zero or negative eCPMs leave all three lifetime values unchanged.
     */
    private void addNewECPM(float ecpm) {
        int count = DataCenter.getInt(KEY_ECPM_COUNT, 0);
        float avg = DataCenter.getFloat(KEY_ECPM_AVG, 0);
        float ecpmSum = DataCenter.getFloat(KEY_ECPM_ARPU, 0);
        if (ecpm > 0) {
            count += 1;
            DataCenter.putInt(KEY_ECPM_COUNT, count);
            // Incremental mean: with avg 2.0 over 3 plays, a new 4.0 gives count 4 and
            // (2.0*3+4.0)/4 = 2.5.
            avg = (avg * (count - 1) + ecpm) / count;
            DataCenter.putFloat(KEY_ECPM_AVG, avg);
            DataCenter.putFloat(KEY_ECPM_ARPU, ecpmSum + ecpm);
        }
    }

    /**
     * checkDailyData runs first so that yesterday's count and average are not merged into today's.
     */
    private void addDailyECPM(float ecpm) {
        checkDailyData();
        int count = DataCenter.getInt(KEY_DAILY_ECPM_COUNT, 0);
        float avg = DataCenter.getFloat(KEY_DAILY_ECPM_AVG, 0);
        if (ecpm > 0) {
            count += 1;
            DataCenter.putInt(KEY_DAILY_ECPM_COUNT, count);
            avg = (avg * (count - 1) + ecpm) / count;
            DataCenter.putFloat(KEY_DAILY_ECPM_AVG, avg);
            // The date is stored only when a positive eCPM is recorded, so until then every check
            // finds no match and removes the already empty daily keys again.
            DataCenter.putString(KEY_DAILY_DATE, sdf.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime())));
        }
    }

    /**
     * Any mismatch, including a missing date, drops the daily count and average; the date key
     * itself is left for the next positive play to overwrite.
     */
    private synchronized void checkDailyData() {
        String today = sdf.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime()));
        String storedDate = DataCenter.getString(KEY_DAILY_DATE, null);
        if (today.equals(storedDate)) {
            return;
        }
        DataCenter.remove(KEY_DAILY_ECPM_COUNT);
        DataCenter.remove(KEY_DAILY_ECPM_AVG);
    }


    public int getDailyECPMCount() {
        checkDailyData();
        return DataCenter.getInt(KEY_DAILY_ECPM_COUNT, 0);
    }

    public float getDailyECPMAVG() {
        checkDailyData();
        return DataCenter.getFloat(KEY_DAILY_ECPM_AVG, 0);
    }

    /**
     * Removing the date too means the next checkDailyData also treats the daily values as stale.
     */
    public void clearDailyVideo() {
        DataCenter.remove(KEY_DAILY_DATE);
        DataCenter.remove(KEY_DAILY_ECPM_COUNT);
        DataCenter.remove(KEY_DAILY_ECPM_AVG);
    }

    /**
     * Reads the lifetime count written by addNewECPM, which skips plays with no positive eCPM.
     */
    public int getVideoCount() {
        return DataCenter.getInt(KEY_ECPM_COUNT, 0);
    }
}
