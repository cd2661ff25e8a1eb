/*
 * Tests RankService through XSBusiSdk. It checks which list type each request asks for, and that
 * today's list is served from cache until enough videos have played. It also checks that
 * yesterday's list is built from the config fetched at start.
 */
package com.valrera.android.xsbusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valrera.android.SdkTest;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.xsbusi.bridge.android.RankConfigCallback;
import com.valrera.android.xsbusi.module.RankConfig;
import com.valrera.android.xsbusi.service.RankService;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RankServiceTest extends SdkTest {

    @BeforeClass
    public static void rewardToTake() {
        // myNum 8 with isCanWithdraw true: yesterday's rank with a reward to take.
        answerAtStart("dg/ga/active", "{\"code\":\"0\",\"data\":{\"myNum\":8,\"isCanWithdraw\":true}}");
    }

    @Test
    public void todayListKeptUntilEnoughVideosYesterdayListFromConfig() {
        RankService rank = ServiceManager.getService(RankService.class);
        await(() -> XSBusiSdk.hasRank() && rank.isConfigReady());
        assertTrue(rank.hasRankReward());
        // The fetch at start asks for type 2.
        assertTrue(server.received("dg/ga/active").get(0).contains("\"type\":2"));

        List<RankConfig> got = new CopyOnWriteArrayList<>();
        // A null entry marks a call with a non-zero code.
        RankConfigCallback callback = (code, config) -> got.add(code == 0 ? config : null);
        server.answer("dg/ga/active", "{\"code\":\"0\",\"data\":{\"myNum\":3}}");
        XSBusiSdk.getTodayRankList(callback);
        await(() -> got.size() == 1);
        assertEquals(3, got.get(0).data.myNum);
        List<String> asked = server.received("dg/ga/active");
        // Today's list asks for type 1.
        assertTrue(asked.get(asked.size() - 1).contains("\"type\":1"));

        // rankRVC is 3: two videos keep the list, the third one makes it fetched again.
        AdVideoHelper.getInstance().onVideoPlay(5d);
        AdVideoHelper.getInstance().onVideoPlay(5d);
        XSBusiSdk.getTodayRankList(callback);
        // The same object: the cached list is returned with no request.
        assertSame(got.get(0), got.get(1));
        AdVideoHelper.getInstance().onVideoPlay(5d);
        XSBusiSdk.getTodayRankList(callback);
        await(() -> got.size() == 3);
        // Exactly one more request, made by the third call.
        assertEquals(asked.size() + 1, server.received("dg/ga/active").size());

        XSBusiSdk.getYesterdayRankList(callback);
        // Yesterday's list comes from the start config, synchronously, with myNum 8.
        assertEquals(8, got.get(3).data.myNum);
    }
}
