/*
 * Checks the rank page against stubbed dg/ga/active answers. row() turns a row into text: its
 * place (a medal name taken from the drawable's resource id, or else the rank number), then user
 * name, active points and reward amount, as in "medal1 U 1860 30". The tests cover today's list
 * and the prize text, the user's own row when ranked and unranked, the toast when a load fails or
 * is refused, the rules dialog opening and closing, and yesterday's list in its dialog.
 */
package com.valrera.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrera.android.sdk.dialog.RankRulesDialog;
import com.valrera.android.sdk.dialog.YesterdayDialog;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.service.RankService;
import com.valrera.android.xsbusi.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A screen 1200 dp tall, so the RecyclerView lays out all five rows at once; it only creates
 * children for rows that fit on screen.
 */
@Config(qualifiers = "h1200dp")
public class RankActivityTest extends ScreenTest {
    private static final int[] MEDALS = {R.mipmap.ic_rank1, R.mipmap.ic_rank2, R.mipmap.ic_rank3};

    private static String rank(int myNum) {
        // An answer with a single active entry of 9 points, isVxed true and the given myNum.
        return "{\"code\":\"0\",\"data\":{\"actives\":[{\"point\":\"9\"}],\"isVxed\":true,\"myNum\":" + myNum + "}}";
    }

    private static RankActivity open() {
        return Robolectric.buildActivity(RankActivity.class).setup().get();
    }

    /** The medal a row shows, or its number. */
    private static String place(View row) {
        ImageView medal = row.findViewById(R.id.iv_rank);
        if (medal.getVisibility() == View.VISIBLE) {
            int id = shadowOf(medal.getDrawable()).getCreatedFromResId();
            // Any drawable other than the three medals becomes "medal-1", so an unexpected image
            // fails the comparison.
            return "medal" + (id == MEDALS[0] ? 1 : id == MEDALS[1] ? 2 : id == MEDALS[2] ? 3 : -1);
        }
        return text(row.findViewById(R.id.tv_rank));
    }

    private static String row(View row) {
        return place(row) + " " + text(row.findViewById(R.id.tv_user_name)) + " "
                + text(row.findViewById(R.id.tv_active)) + " " + text(row.findViewById(R.id.tv_reward_amount));
    }

    @Test
    public void showsTodaysPrizeListAndMyRow() {
        awaitConfigs();
        RankActivity page = open();
        RecyclerView list = page.findViewById(R.id.rv_rank);
        await(() -> list.getChildCount() == 5);
        Spanned prize = (Spanned) page.<TextView>findViewById(R.id.tv_today_reward).getText();
        assertEquals("100元", prize.toString());
        // The size span is expected to start at index 3 of "100元", which is the 元 sign, and to be
        // 33 dp converted to pixels.
        AbsoluteSizeSpan sign = prize.getSpans(0, 4, AbsoluteSizeSpan.class)[0];
        assertEquals(3, prize.getSpanStart(sign));
        assertEquals(Utils.dip2px(page, 33), sign.getSize());
        // The expected user name is 用户 followed by the part of the phone ID before its first dash.
        String user = "用户" + UnityNative.getPhoneID().split("-")[0];
        // U is replaced by that user name in each expected row. Places 1 to 3 show medals and 4
        // and 5 show numbers.
        String[] rows = {"medal1 U 1860 30", "medal2 U 1524 20", "medal3 U 1302 10", "4 U 980 5", "5 U 755 2"};
        for (int i = 0; i < 5; i++) {
            assertEquals(rows[i].replace("U", user), row(list.getChildAt(i)));
        }
        // The user's own row sits outside the list, here at place 8 with 320 points and reward 1.
        assertEquals("8 " + user + " 320 1", row(page.findViewById(R.id.myRankView)));
    }

    @Test
    public void myRowShowsMedalOrUnranked() {
        awaitConfigs();
        String[] want = {"medal2", "未上榜"};
        int[] nums = {2, 0};
        for (int i = 0; i < 2; i++) {
            // Each round sets a different myNum and clears RankService's today list before opening
            // a fresh page: 2 must show medal2 and 0 the unranked text.
            server.answer("dg/ga/active", rank(nums[i]));
            ServiceManager.getService(RankService.class).cleanTodayRankList();
            View me = open().findViewById(R.id.myRankView);
            await(() -> me.getVisibility() == View.VISIBLE);
            assertEquals(want[i], place(me));
        }
    }

    @Test
    public void failedLoadShowsToast() {
        awaitConfigs();
        // With no answers at all the load fails. Then an answer with code "1" must give the same
        // toast a second time, which is why the check counts toasts instead of reading only the
        // latest text.
        server.clear();
        open();
        awaitToast("加载失败，请稍后再试");
        server.answer("dg/ga/active", "{\"code\":\"1\",\"msg\":\"no\"}");
        open();
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rulesDialogOpensAndCloses() {
        awaitConfigs();
        tap(open().findViewById(R.id.iv_rules));
        RankRulesDialog rules = (RankRulesDialog) awaitDialog(RankRulesDialog.class);
        tap(rules.findViewById(R.id.iv_close));
        await(() -> !rules.isShowing());
    }

    @Test
    public void yesterdayDialogShowsYesterdaysList() {
        RankService rank = ServiceManager.getService(RankService.class);
        awaitConfigs();
        // Both the shared configs and RankService's own config are awaited before the page opens.
        await(rank::isConfigReady);
        server.answer("dg/ga/active", rank(2));
        RankActivity page = open();
        // rank(2) holds one active entry, so today's list shows a single row, while yesterday's
        // dialog still shows five rows from the stub answers.
        await(() -> page.<RecyclerView>findViewById(R.id.rv_rank).getChildCount() == 1);
        tap(page.findViewById(R.id.iv_yesterday));
        RecyclerView list = awaitDialog(YesterdayDialog.class).findViewById(R.id.rv_rank);
        await(() -> list.getChildCount() == 5);
        assertEquals("1860", text(list.getChildAt(0).findViewById(R.id.tv_active)));
        assertEquals("4", text(list.getChildAt(3).findViewById(R.id.tv_rank)));
    }
}
