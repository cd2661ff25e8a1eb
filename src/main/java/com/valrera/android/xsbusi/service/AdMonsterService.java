/*
 * Detects a soft keyboard appearing in activities and compares how often that happens with the
 * day's rewarded video count and average eCPM from AdVideoHelper. register attaches a one-shot
 * layout listener, and the first large loss of visible height goes to onMonster. onMonster filters
 * repeats and whitelisted screens, bumps a per-day counter, then either reports to the server
 * through reportMonster or flags a warning. Thresholds come from the AdMonsterConfig that
 * BaseService fetches, with built-in defaults when it is missing or a value is not positive.
 * onGameActivityResume later shows the server's tip or a pending warning in a TipPopup on
 * AdVideoHelper.mainActivity.
 */
package com.valrera.android.xsbusi.service;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.valrera.android.sdk.manager.TipPopup;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.module.AdMonsterConfig;
import com.valrera.android.xsbusi.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdMonsterService extends BaseService<AdMonsterConfig> {

    /**
     * DataCenter keys for the last pop-up record as JSON, the day's count, the day that count
     * belongs to, and the time of the last successful report.
     */
    private static final String KEY_LAST_MONSTER = "LAST_AD_MONSTER";
    private static final String KEY_MONSTER_COUNT = "AD_MONSTER_COUNT";
    private static final String KEY_MONSTER_DATE = "AD_MONSTER_DATE";
    private static final String KEY_MONSTER_LAST_REPORT = "AD_MONSTER_REPORT";

    /**
     * Day key for the counter; a different formatted date means a new day, so counting restarts
     * from zero.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");

    private static final String[] WHITE_ACTIVITYS = new String[]{
            "SplashActivity",
            "ShuaMiMainActivity",
            "LoginActivity",
            "WithdrawRecordActivity",
            "SettingActivity"
    };

    /**
     * Set when the monster tip is shown, so it appears once until onGameActivityDestroyed clears
     * the flag.
     */
    private boolean hasShowTip;

    @Override
    protected String getRequestAction() {
        return "limit/config";
    }

    /**
     * True until the first checkConfigUpdate returns; isExpired hands it to BaseService, so only
     * that first check sees the config as expired.
     */
    private boolean expired = true;

    @Override
    protected boolean isExpired() {
        return expired;
    }

    @Override
    public void checkConfigUpdate() {
        super.checkConfigUpdate();
        this.expired = false;
    }

    /**
     * Bound to the Looper of the thread that creates the service; report retries and the delayed
     * tip run there.
     */
    private Handler mHandler = new Handler();

    /**
     * Call once per activity, passing the name of the screen shown before it.
     */
    public void register(Activity activity, String lastActivity) {
        addKeyboardListener(activity, lastActivity);
    }

    // 根布局可见高度明显小于总高度时视为弹出了软键盘
    private void addKeyboardListener(Activity activity, String lastActivity) {
        try {
            View root = activity.findViewById(android.R.id.content);
            if (root == null) {
                return;
            }
            // The listener removes itself on the first detection, so each registration reports at
            // most once.
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

                private final Rect r = new Rect();
                // 100 dp in pixels; at density 3 this is 300 px, so smaller height changes are
                // ignored.
                private final int visibleThreshold = Utils.dip2px(activity, KEYBOARD_VISIBLE_THRESHOLD_DP);
                // Registration time; its difference from the detection time is reported as the "t"
                // delay.
                private final long attachTime = System.currentTimeMillis();

                @Override
                public void onGlobalLayout() {
                    try {
                        root.getWindowVisibleDisplayFrame(r);
                        // Height hidden from the window: full root height minus the visible frame
                        // height.
                        final int heightDiff = root.getRootView().getHeight() - r.height();
                        if (heightDiff > visibleThreshold) {
                            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // The name gets "@" plus the hex identity hash, so two instances of
                            // the same activity class count as different screens.
                            onMonster(activity.getClass().getSimpleName() + "@" + Integer.toHexString(activity.hashCode()), lastActivity, heightDiff, System.currentTimeMillis() - attachTime);
                        }
                    } catch (Exception e) {
                    }
                }
            };
            root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        } catch (Exception e) {
        }
    }

    /**
     * Skips the pop-up when the screen is whitelisted or the pop-up repeats the stored one.
     * Otherwise it counts the pop-up, checks the report rule and then the warning rule, and stores
     * this pop-up for the next comparison.
     */
    private void onMonster(String name, String lastActivityName, int heightDiff, long popDelay) {
        try {
            if (isWhiteActivity(name)) {
                return;
            }
            String historyContent = DataCenter.getString(KEY_LAST_MONSTER, "");

            if (!TextUtils.isEmpty(historyContent)) {
                JSONObject jo = new JSONObject(historyContent);
                long lastPopTime = Utils.getLongValue(jo.optString("ttl"));
                // abs also treats a stored time in the future, such as after a clock change, as
                // recent when it is within 2 s.
                if (Math.abs(System.currentTimeMillis() - lastPopTime) < 2000) {
                    return;
                }
                if (name.equals(jo.optString("a"))) {
                    return;
                }
                // "la" is the previous screen of the last pop-up; if the current screen is that
                // screen, this pop-up is skipped.
                String lastActivity = jo.optString("la");
                if (name.equals(lastActivity)) {
                    return;
                }
                // A non-whitelisted previous screen equal to the stored previous screen is also
                // skipped; a whitelisted one never blocks counting.
                if (!isWhiteActivity(lastActivityName)) {
                    if (lastActivityName.equals(lastActivity)) {
                        return;
                    }
                }
            }

            // The count is incremented before the ratio checks, so it includes this pop-up.
            int monsterCount = addMonsterCount();
            int videoCount = AdVideoHelper.getInstance().getDailyECPMCount();
            float videoECpm = AdVideoHelper.getInstance().getDailyECPMAVG();
            int monsterVideo = getMonsterVideo();
            int monsterCpm = getMonsterCpm();
            float monsterRatio = getMonsterRatio();

            boolean reported = false;
            // Report rule with defaults: at least 10 videos and an average eCPM of 400 or more.
            // Then 4 pop-ups over 10 videos gives 0.4 > 0.3 and reports, while 3 gives 0.3 and
            // does not.
            if (videoCount >= monsterVideo && videoECpm >= monsterCpm) {
                if (monsterCount * 1f / videoCount > monsterRatio) {
                    reportMonster(RETRY_COUNT);
                    reported = true;
                    UnityNative.OnEvent("REPORT_MONSTER:" + monsterCount + "_" + videoCount + "_" + videoECpm);
                }
            }

            // The warning rule runs only when nothing was reported and the config has no tip; it
            // has no eCPM check. With defaults, 2 pop-ups over 5 videos gives 0.4 > 0.2 and sets
            // needWarning.
            if (!reported && TextUtils.isEmpty(getMonsterTip())) {
                int warnMonsterVideo = getWarnMonsterVideo();
                float warnMonsterRatio = getWarnMonsterRatio();
                if (videoCount >= warnMonsterVideo) {
                    if (monsterCount * 1f / videoCount > warnMonsterRatio) {
                        needWarning = true;
                        UnityNative.OnEvent("WARNING_MONSTER:" + monsterCount + "_" + videoCount + "_" + videoECpm);
                    }
                }
            }

            // Record that the next onMonster compares against, with all values as strings; it is
            // also sent as a SOFT_POP event.
            JSONObject jo = new JSONObject();
            jo.put("a", name);
            jo.put("la", lastActivityName);
            jo.put("diff", "" + heightDiff);
            jo.put("t", "" + popDelay);
            jo.put("ttl", "" + System.currentTimeMillis());
            UnityNative.OnEventString("SOFT_POP", jo.toString());
            DataCenter.putString(KEY_LAST_MONSTER, jo.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Called after a successful report so the daily pop-up count and AdVideoHelper's daily video
     * stats start over.
     */
    private void clearMonster() {
        DataCenter.remove(KEY_MONSTER_DATE);
        DataCenter.remove(KEY_MONSTER_COUNT);
        AdVideoHelper.getInstance().clearDailyVideo();
    }

    /**
     * Returns early if a report succeeded within getReportPeriod. On a failure or server error it
     * retries after 3 s while retry - 1 > 0, so RETRY_COUNT 3 gives at most three attempts.
     */
    public void reportMonster(int retry) {
        long lastReport = DataCenter.getLong(KEY_MONSTER_LAST_REPORT, 0);
        long now = ServiceManager.getService(TimeService.class).getCurrentTime();
        if (Math.abs(lastReport - now) < getReportPeriod()) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        postRequest("limit/report", map, new RequestHandler<AdMonsterConfig>() {

            @Override
            public void onPostRequestSuccess(String action, AdMonsterConfig data, String rawJson) {
                // The reply replaces config and is handed to restoreConfig. The report time is
                // stored only here, so failed attempts never start the waiting period.
                config = data;
                restoreConfig();
                clearMonster();
                DataCenter.putLong(KEY_MONSTER_LAST_REPORT, ServiceManager.getService(TimeService.class).getCurrentTime());
            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {
                if (retry - 1 > 0) {
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            reportMonster(retry - 1);
                        }
                    }, 3000);
                }
            }

            @Override
            public void onPostRequestServerError(String rawJson, String code, String msg) {
                if (retry - 1 > 0) {
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            reportMonster(retry - 1);
                        }
                    }, 3000);
                }
            }
        });
    }

    /**
     * Returns the day's count including this pop-up; a stored date other than today clears the old
     * count first, so a count of 7 from yesterday becomes 1 today.
     */
    private static int addMonsterCount() {
        String date = sdf.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime()));
        String lastDate = DataCenter.getString(KEY_MONSTER_DATE, null);
        if (!date.equals(lastDate)) {
            DataCenter.remove(KEY_MONSTER_COUNT);
        }
        int count = DataCenter.getInt(KEY_MONSTER_COUNT, 0);
        count++;
        DataCenter.putString(KEY_MONSTER_DATE, date);
        DataCenter.putInt(KEY_MONSTER_COUNT, count);
        return count;
    }

    /**
     * Null or empty names are never whitelisted; other names match when they begin with a listed
     * name.
     */
    private boolean isWhiteActivity(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            return false;
        }
        for (String white : WHITE_ACTIVITYS) {
            if (activityName.startsWith(white)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Minimum daily video count before a report is possible: config tvTimes if positive, else 10.
     */
    public int getMonsterVideo() {
        if (isReady()
                && config.data.tvTimes > 0) {
            return config.data.tvTimes;
        }
        return 10;
    }

    /**
     * Minimum average eCPM for a report: config initCpm if positive, else 400.
     */
    public int getMonsterCpm() {
        if (isReady()
                && config.data.initCpm > 0) {
            return config.data.initCpm;
        }
        return 400;
    }

    /**
     * Pop-up-to-video ratio that must be exceeded to report: config percentage if positive, else
     * 0.3.
     */
    public float getMonsterRatio() {
        if (isReady()
                && config.data.percentage > 0) {
            return config.data.percentage;
        }
        return 0.3f;
    }

    private static final int KEYBOARD_VISIBLE_THRESHOLD_DP = 100;
    private static final int RETRY_COUNT = 3;

    /**
     * Minimum gap between reports in milliseconds; reportPeriod is in minutes, so 30 gives
     * 1,800,000, and the 23-hour default is 82,800,000.
     */
    public int getReportPeriod() {
        if (isReady()
                && config.data.reportPeriod > 0) {
            return config.data.reportPeriod * 60 * 1000;
        }
        return 23 * 60 * 60 * 1000;
    }

    /**
     * Video count needed before the warning rule applies: config warnTvTimes if positive, else 5.
     */
    public int getWarnMonsterVideo() {
        if (isReady()
                && config.data.warnTvTimes > 0) {
            return config.data.warnTvTimes;
        }
        return 5;
    }

    /**
     * Ratio that must be exceeded to set a warning: config warnPercent if positive, else 0.2.
     */
    public float getWarnMonsterRatio() {
        if (isReady()
                && config.data.warnPercent > 0) {
            return config.data.warnPercent;
        }
        return 0.2f;
    }

    /**
     * Every config getter checks this, so before the config arrives callers get the defaults or
     * null.
     */
    private boolean isReady() {
        return config != null && config.data != null;
    }

    /**
     * A non-empty value also disables the warning rule in onMonster.
     */
    public String getMonsterTip() {
        if (isReady()) {
            return config.data.message;
        }
        return null;
    }

    public String getWarnTip() {
        if (isReady()) {
            return config.data.warnTip;
        }
        return null;
    }

    /**
     * Waits 1.5 s after the resume before deciding whether to show a tip.
     */
    public void onGameActivityResume(Activity activity) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMonsterTip(activity);
            }
        }, 1500);
    }

    /**
     * The monster tip takes precedence; the warning tip is shown only when the monster tip is
     * empty or already shown. Each flag is updated before mainActivity is checked, so a missing
     * main activity still uses up the tip. The popup goes on AdVideoHelper.mainActivity, not on
     * the passed activity.
     */
    private void showMonsterTip(Activity activity) {
        try {
            if (!TextUtils.isEmpty(getMonsterTip())
                    && !hasShowTip
                    && !activity.isFinishing()) {
                hasShowTip = true;

                if (AdVideoHelper.mainActivity != null && AdVideoHelper.mainActivity.get() != null) {
                    AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FrameLayout rootView = AdVideoHelper.mainActivity.get().findViewById(android.R.id.content);
                            TipPopup tipPopup = new TipPopup(AdVideoHelper.mainActivity.get(), rootView, getMonsterTip());
                            rootView.addView(tipPopup, new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            ));
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(getWarnTip())
                    && needWarning
                    && !activity.isFinishing()) {

                // Cleared so each warning set by onMonster is shown once.
                needWarning = false;

                if (AdVideoHelper.mainActivity != null && AdVideoHelper.mainActivity.get() != null) {
                    AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FrameLayout rootView = AdVideoHelper.mainActivity.get().findViewById(android.R.id.content);
                            TipPopup tipPopup = new TipPopup(AdVideoHelper.mainActivity.get(), rootView, getWarnTip());
                            rootView.addView(tipPopup, new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            ));
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Set by the warning rule in onMonster and cleared when the warning tip is shown.
     */
    private boolean needWarning;

    /**
     * Allows the monster tip to show again on the next onGameActivityResume.
     */
    public void onGameActivityDestroyed() {
        hasShowTip = false;
    }

}
