/*
 * Drives WithdrawServiceV5 through refusals made before any request, through server answers and
 * through record and amount syncs. Every callback result is added to one shared list, got, in
 * arrival order, and tests read it by index. The helper withdraw() clears the list first, so a
 * result still pending from an earlier call lands after the new one. Server answers are set on the
 * stub before the call that should receive them.
 */
package com.valrera.android.xsbusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrera.android.SdkTest;
import com.valrera.android.xsbusi.bridge.android.SyncUserAmountCallback;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.WithdrawResult;
import com.valrera.android.xsbusi.module.WithdrawItemV3;
import com.valrera.android.xsbusi.module.WithdrawRecordList;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.WithdrawServiceV5;

import cn.tongdun.android.shell.FMAgent;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WithdrawServiceTest extends SdkTest {
    /**
     * Copy-on-write keeps reads from the test thread consistent while callbacks add from the main
     * looper.
     */
    private final List<Object> got = new CopyOnWriteArrayList<>();

    private static WithdrawServiceV5 service() {
        return ServiceManager.getService(WithdrawServiceV5.class);
    }

    /** The result of a withdrawal: at once, or once the server answered. */
    private WithdrawResult withdraw() {
        // Clearing first makes index 0 this call's result.
        got.clear();
        service().withdraw(got::add);
        // The callback may run before withdraw returns or only after the server answered; polling
        // covers both.
        await(() -> !got.isEmpty());
        return (WithdrawResult) got.get(0);
    }

    private WithdrawResult withdraw(String answer) {
        server.answer("dg/noa/withdraw", answer);
        return withdraw();
    }

    @Test
    public void refusedBeforeTheServer() {
        // An empty black box is refused with 1007. With the account marked bound, the next refusal
        // is 1001.
        ReflectionHelpers.setStaticField(FMAgent.class, "blackBox", "");
        assertEquals(1007, withdraw().code);
        DataCenter.putString("wx_bound", "1");
        assertEquals(1001, withdraw().code);

        // Index 0 still holds the 1001 result, so the config list arrives at index 1.
        service().getGameConfig(got::add);
        await(() -> got.size() == 2);
        List<?> items = (List<?>) got.get(1);
        assertEquals(3, ((WithdrawItemV3) items.get(2)).id);
        // A red amount of "29" is refused with 1005.
        ServiceManager.getService(GameDataService.class).updateRedAmount("29");
        assertEquals(1005, withdraw().code);
        // None of the three refusals reached the withdraw endpoint.
        assertTrue(server.received("dg/noa/withdraw").isEmpty());
    }

    @Test
    public void serverOutcomes() {
        DataCenter.putString("wx_bound", "1");
        await(() -> !service().isExpired());
        // Answered at once from the start's config; readies the black box.
        service().getGameConfig(got::add);
        ServiceManager.getService(GameDataService.class).updateRedAmount("5000");

        // The first withdraw is still waiting on the server when withdraw() clears got. The second
        // is answered at once with 1009 at index 0, and the first one's success arrives at index
        // 1.
        service().withdraw(got::add);
        WithdrawResult busy = withdraw();
        assertEquals(1009, busy.code);
        await(() -> got.size() == 2);
        WithdrawResult ok = (WithdrawResult) got.get(1);
        assertEquals(0, ok.code);
        assertEquals("0.3", ok.amt);
        assertEquals("1220", XSBusiSdk.getUserAmount());

        // Code 100008 maps to 1006 and triggers one more config request, counted against the total
        // taken before.
        int configs = server.received("withdraw/config/v6").size();
        WithdrawResult done = withdraw("{\"code\":\"100008\",\"msg\":\"done\"}");
        assertEquals(1006, done.code);
        assertEquals(configs + 1, server.received("withdraw/config/v6").size());

        // Code 100025 is passed through as is. Its balanceStr becomes the user amount.
        WithdrawResult wait = withdraw("{\"code\":\"100025\",\"msg\":\"w\",\"data\":{\"amt\":\"0.5\",\"balanceStr\":\"700\"}}");
        assertEquals(100025, wait.code);
        assertEquals("0.5", wait.amt);
        assertEquals("700", XSBusiSdk.getUserAmount());

        // For 100041 the data string is returned as active.
        assertEquals("http://a", withdraw("{\"code\":\"100041\",\"msg\":\"a\",\"data\":\"http://a\"}").active);
        // An unknown code maps to 1006, keeps the server's message and does not ask for a refresh.
        WithdrawResult other = withdraw("{\"code\":\"7\",\"msg\":\"no\"}");
        assertEquals(1006, other.code);
        assertEquals("no", other.msg);
        assertFalse(other.refresh);
    }

    @Test
    public void recordsAndAmountSync() {
        service().getWithdrawRecord(got::add);
        await(() -> got.size() == 1);
        assertEquals(1, ((WithdrawRecordList) got.get(0)).data.size());
        // An error answer still yields a record list, carrying the server's code "9".
        server.answer("withdraw/list/v3", "{\"code\":\"9\",\"msg\":\"bad\"}");
        service().getWithdrawRecord(got::add);
        await(() -> got.size() == 2);
        assertEquals("9", ((WithdrawRecordList) got.get(1)).code);

        // Records the user amount after a successful sync, or "fail" otherwise, as the third
        // entry.
        XSBusiSdk.syncUserAmount(new SyncUserAmountCallback() {
            public void onSyncSuccess() {
                got.add(XSBusiSdk.getUserAmount());
            }

            public void onSyncFail() {
                got.add("fail");
            }
        });
        await(() -> got.size() == 3);
        assertEquals("1250", got.get(2));
    }
}
