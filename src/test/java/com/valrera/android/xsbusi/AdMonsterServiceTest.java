/*
 * Tests the soft-keyboard pop checks of AdMonsterService. A limit config read at start sets the
 * report and warning thresholds. pop starts a game, plays videos and shrinks the display until a
 * SOFT_POP event is logged. The tests then read the tip drawn on resume, or the limit/report
 * requests sent.
 */
package com.valrera.android.xsbusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.valrera.android.SdkTest;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.xsbusi.service.AdMonsterService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

public class AdMonsterServiceTest extends SdkTest {

    @BeforeClass
    public static void limits() {
        // Reports from 2 videos of eCPM 400 at a pop ratio over 0.3; warns from 1 video over 0.2.
        answerAtStart("limit/config", "{\"code\":\"0\",\"data\":{\"tvTimes\":2,\"initCpm\":400,\"percentage\":0.3,"
                + "\"warnTvTimes\":1,\"warnPercent\":0.2,\"message\":\"\",\"warnTip\":\"warn\"}}");
    }

    @Test
    public void popOverWarnRatioShowsWarning() {
        // One video is enough to warn, but reporting needs 2 videos, so only the warning shows and
        // nothing is reported.
        ActivityController<Activity> game = pop(1);
        assertEquals("warn", tipAfterResume(game));
        assertTrue(server.received("limit/report").isEmpty());
    }

    @Test
    public void popOverLimitReportsAndShowsServerMessage() {
        // Two videos at 500 meet tvTimes 2 and exceed initCpm 400, so the pop is reported once.
        ActivityController<Activity> game = pop(2);
        await(() -> !TextUtils.isEmpty(ServiceManager.getService(AdMonsterService.class).getMonsterTip()));
        assertEquals(1, server.received("limit/report").size());
        // The config's message is empty, yet this text is the tip shown.
        assertEquals("检测到异常操作，今日视频奖励已暂停发放", tipAfterResume(game));
    }

    /** The first activity has no previous one; its pop, 2 s after another's, still counts. */
    @Test
    public void popInFirstActivityCountedAfterPopElsewhere() throws Exception {
        // Three activities: the first, a second, and a third where the earlier pop happens.
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Robolectric.buildActivity(Activity.class).setup();
        pop(Robolectric.buildActivity(Activity.class).setup().get());
        Thread.sleep(2100); // the duplicate window is on the wall clock
        // pop waits for the SOFT_POP count to rise, so this passes only if the first activity's
        // pop is counted.
        pop(first);
    }

    /** Starts the game and plays the videos; then the keyboard pops in the game. */
    private static ActivityController<Activity> pop(int videos) {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // Gives the helper this activity as the game.
        AdVideoHelper.getInstance().onGameStart(game.get());
        // A non-null warn tip shows that the limit config has been read.
        await(() -> ServiceManager.getService(AdMonsterService.class).getWarnTip() != null);
        for (int i = 0; i < videos; i++) {
            AdVideoHelper.getInstance().onVideoPlay(500d);
        }
        pop(game.get());
        return game;
    }

    /** The keyboard takes 170 of the screen's 470 px. */
    private static void pop(Activity activity) {
        long pops = pops();
        // Display height goes from 470 to 300: 170 px taken by the keyboard.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(300);
        // Asks for a layout pass, in which the smaller height is seen.
        activity.findViewById(android.R.id.content).requestLayout();
        await(() -> pops() > pops);
    }

    private static long pops() {
        // A count, not a flag, so a second pop in the same test is noticed.
        return AppLog.events.stream().filter(e -> e[0].equals("SOFT_POP")).count();
    }

    private static String tipAfterResume(ActivityController<Activity> game) {
        // The tip view is added on resume, so pause and resume come before the lookup.
        game.pause().resume();
        Activity activity = game.get();
        await(() -> activity.findViewById(R.id.tv_tip) != null);
        return ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString();
    }
}
