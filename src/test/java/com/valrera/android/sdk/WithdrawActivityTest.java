/*
 * Drives the withdraw screen under Robolectric. Each test waits for the configs through
 * awaitConfigs, then seeds the balance and stored counters through GameDataService and DataCenter,
 * builds the activity with open, taps its views and checks the texts, toasts and dialogs that
 * follow. The progress helper reads a dialog's bar and label back as one string, so a single
 * assertion covers both.
 */
package com.valrera.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;

import com.csj.jf.JFSdk;
import com.valrera.android.sdk.dialog.ActiveLackDialog;
import com.valrera.android.sdk.dialog.UltimateDialog;
import com.valrera.android.sdk.dialog.UltimateOverDialog;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.RedPacketService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WithdrawActivityTest extends ScreenTest {

    /**
     * The red amount is stored before setup so the activity's first draw reads it. The amount is
     * in hundredths of a yuan: 1250 is shown as "12.50元".
     */
    private static WithdrawActivity open(String balance) {
        ServiceManager.getService(GameDataService.class).updateRedAmount(balance);
        return Robolectric.buildActivity(WithdrawActivity.class).setup().get();
    }

    /**
     * Gives e.g. "40/100 40/100": the bar's progress and max, then the label's text.
     */
    private static String progress(Dialog dialog, int bar, int text) {
        ProgressBar progress = dialog.findViewById(bar);
        return progress.getProgress() + "/" + progress.getMax() + " " + text(dialog.findViewById(text));
    }

    @Test
    public void showsBalanceUserIdAnd2048Progress() {
        RedPacketService red = awaitConfigs();
        // Three reports against the config's need of 10 give the 3/10 progress asserted below.
        for (int i = 0; i < 3; i++) {
            red.report2048();
        }
        WithdrawActivity page = open("1250");
        assertNull(page.getActionBar()); // the page draws its own title from the top
        assertEquals("1250元", text(page.findViewById(R.id.tv_userRedBean)));
        // tv_userRedBean shows the raw 1250, while the withdraw amount shows it divided by 100.
        assertEquals("12.50元", text(page.findViewById(R.id.tv_withdraw_amount)));
        assertEquals(UnityNative.getPhoneID(), text(page.findViewById(R.id.userId)));
        ProgressBar bar = page.findViewById(R.id.progressBar_2048);
        assertEquals("3/10", bar.getProgress() + "/" + bar.getMax());
        int[] ids = {R.id.tv_progress_2048, R.id.tv_count_2048, R.id.tv_price_2048, R.id.tv_need_2048, R.id.tv_price_2048_get};
        String[] want = {"3/10", "3个", "50元", "10个", "兑换50元"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(want[i], text(page.findViewById(ids[i])));
        }
    }

    @Test
    public void exchange2048TooFewOverOrProgressDialog() {
        RedPacketService red = awaitConfigs();
        View exchange = open("0").findViewById(R.id.ll_2048_get);
        // With a balance of 0 and no 2048 reported, the tap only gives the toast.
        tap(exchange);
        awaitToast("合成的2048数量不足，多多合成2048再来兑换吧");
        for (int i = 0; i < 10; i++) {
            red.report2048();
        }
        // Ten reports meet the need of 10. A red count of 40 of 100 and 1 of 7 game days leave the
        // other conditions unmet, so the next tap opens the progress dialog.
        DataCenter.putInt("dg_2048_red_count", 40);
        tap(exchange);
        Dialog dialog = awaitDialog(UltimateDialog.class);
        assertEquals("1/7 1/7", progress(dialog, R.id.progressBar_game_days, R.id.tv_pro_game_days));
        assertEquals("40/100 40/100", progress(dialog, R.id.progressBar_red_count, R.id.tv_pro_red_count));
        // Dismissed so that awaitDialog next waits for the newer dialog, not this one still
        // showing.
        dialog.dismiss();
        // With game_days at 7, the same tap opens UltimateOverDialog instead.
        DataCenter.putInt("game_days", 7);
        tap(exchange);
        awaitDialog(UltimateOverDialog.class);
    }

    @Test
    public void withdrawNeeds30HundredthsThenActivity100() {
        awaitConfigs();
        // Stores the bound flag so the withdraw tap goes on to the amount and activity checks, not
        // the bind dialog.
        DataCenter.putString("wx_bound", "1");
        // Cleared so the await below sees only a page opened by this test's taps.
        JFSdk.lastPage = null;
        View withdraw = open("29").findViewById(R.id.iv_withdraw);
        tap(withdraw);
        awaitToast("微信平台提现最低0.3元,多多合成赚钱吧");
        // 29 hundredths is under the 0.3元 minimum, so the activity query is never sent.
        assertTrue(server.received("dg/active/num").isEmpty());
        ServiceManager.getService(GameDataService.class).updateRedAmount("30");
        // An activity of 100 is enough, and the tap opens the wallet's withdraw page.
        server.answer("dg/active/num", "{\"code\":\"0\",\"data\":\"100\"}");
        tap(withdraw);
        await(() -> JFSdk.PAGE_WITHDRAW.equals(JFSdk.lastPage));
        JFSdk.lastPage = null;
        server.answer("dg/active/num", "{\"code\":\"0\",\"data\":\"99.5\"}");
        tap(withdraw);
        // 99.5 is just under 100: the lack dialog opens, with the server's number as its text.
        assertEquals("99.5", text(awaitDialog(ActiveLackDialog.class).findViewById(R.id.tv_active)));
        server.answer("dg/active/num", "{\"code\":\"1\",\"msg\":\"no\"}");
        tap(withdraw);
        awaitToast("活跃度不足,领取红包可增加活跃度");
        // Neither the lack dialog nor the failed answer opened a wallet page.
        assertNull(JFSdk.lastPage);
    }
}
