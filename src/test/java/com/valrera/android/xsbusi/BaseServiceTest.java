/*
 * Tests behaviour shared by the services. A server timestamp moves XSSdk's clock and expires
 * configs. A failing update is tried three times before its callback gets null. A stored config is
 * read by a fresh instance when its update fails.
 */
package com.valrera.android.xsbusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.valrera.android.SdkTest;
import com.valrera.android.xsbusi.service.SignService;
import com.valrera.android.xsbusi.service.WithdrawServiceV5;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseServiceTest extends SdkTest {
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void serverClockExpiresConfigWhoseUpdateIsTriedThreeTimes() {
        WithdrawServiceV5 withdraw = ServiceManager.getService(WithdrawServiceV5.class);
        await(() -> !withdraw.isExpired());
        List<Object> got = new CopyOnWriteArrayList<>();
        // The answer's timeStamp is one day ahead; syncUserAmount passes it to the SDK clock.
        server.answer("dg/tt/withdraw/infos", "{\"code\":\"0\",\"timeStamp\":" + (System.currentTimeMillis() + DAY) + "}");
        withdraw.syncUserAmount();
        // One minute of slack for the time the request takes.
        await(() -> XSSdk.getCurrentTime() - System.currentTimeMillis() > DAY - 60000);

        server.answer("withdraw/config/v6", "{\"code\":\"500\"}");
        int asked = server.received("withdraw/config/v6").size();
        long start = SystemClock.uptimeMillis();
        // The config has expired, so the call updates, and every try gets 500.
        withdraw.getGameConfig(got::add);
        await(() -> !got.isEmpty());
        assertNull(got.get(0));
        // Exactly three more requests: the first try and two retries.
        assertEquals(asked + 3, server.received("withdraw/config/v6").size());
        // The retries are spaced so that the three tries take at least 4 seconds.
        assertTrue(SystemClock.uptimeMillis() - start >= 4000);
    }

    @Test
    public void checkDroppedWhileUpdatingAndStoredConfigReadAfterRestart() {
        SignService sign = ServiceManager.getService(SignService.class);
        // The game asks while the start's update is in flight.
        sign.hasTodaySign();
        // The second check, made while the first update is in flight, is dropped: only one request
        // is sent.
        sign.hasTodaySign();
        await(sign::isConfigReady);
        assertEquals(1, server.received("dg/sign/conf").size());

        server.answer("dg/sign/conf", "{\"code\":\"500\"}");
        // Clearing the registry makes getService build a new instance, as after a restart.
        ReflectionHelpers.<Map<?, ?>>getStaticField(ServiceManager.class, "services").clear();
        SignService restarted = ServiceManager.getService(SignService.class);
        assertNotSame(sign, restarted);
        // Ready from the stored config, even though its update got 500.
        assertTrue(restarted.isConfigReady());
    }
}
