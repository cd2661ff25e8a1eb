/*
 * Checks two kinds of dialog. The active-lack test taps the video button twice. After the first
 * tap it waits for the shown active value to go from 40.0 to 120 and for the video DG value to
 * become 15. It expects exactly one request each to dg/ga/va and dg/active/num and one extra
 * dgValueAction message. After dg/active/num is answered with an empty body, the second tap must
 * show 99. The withdraw test expects each amount followed by 元, with a missing or empty amount
 * shown as 0元.
 */
package com.valrera.android.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.valrera.android.sdk.dialog.ActiveLackDialog;
import com.valrera.android.sdk.dialog.WithdrawAuditDialog;
import com.valrera.android.sdk.dialog.WithdrawSuccessDialog;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.service.RedPacketService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DialogsTest extends ScreenTest {

    @Test
    public void activeLackVideoSyncsDGValueAndRefreshesActivity() {
        ActiveLackDialog dialog = new ActiveLackDialog(startGame()).setActive("40.0");
        dialog.show();
        TextView active = dialog.findViewById(R.id.tv_active);
        assertEquals("40.0", text(active));
        RedPacketService red = awaitConfigs();
        // Counted after the configs have loaded and before the tap, so only the message caused by
        // the tap is compared.
        int dgMessages = messages("dgValueAction").size();
        tap(dialog.findViewById(R.id.iv_video));
        await(() -> "120".equals(text(active)) && red.getVideoDGValue() == 15);
        assertEquals(1, server.received("dg/ga/va").size());
        assertEquals(1, server.received("dg/active/num").size());
        assertEquals(dgMessages + 1, messages("dgValueAction").size());
        // From here on the stub answers dg/active/num with an empty body, and the dialog is then
        // expected to show 99.
        server.answer("dg/active/num", "");
        tap(dialog.findViewById(R.id.iv_video));
        await(() -> "99".equals(text(active)));
    }

    @Test
    public void withdrawResultDialogsShowTheirAmountOrZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The third dialog never gets an amount and the fourth gets "", and both must read 0元.
        Dialog[] dialogs = {new WithdrawSuccessDialog(activity).setWithdrawAmount("0.3"),
                new WithdrawAuditDialog(activity).setWithdrawAmount("0.3"),
                new WithdrawSuccessDialog(activity), new WithdrawAuditDialog(activity).setWithdrawAmount("")};
        String[] want = {"0.3元", "0.3元", "0元", "0元"};
        for (int i = 0; i < dialogs.length; i++) {
            dialogs[i].show();
            assertEquals(want[i], text(dialogs[i].findViewById(R.id.tv_amount)));
        }
    }
}
