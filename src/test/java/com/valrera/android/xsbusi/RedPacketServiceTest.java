/*
 * Tests RedPacketService through the messages it sends and the bodies it posts to
 * dg/tkio/drawd/v2. The start answers are the answer files with edited data fields. They give a
 * synthesis rule with a 60 rate, a user made an hour ago and a rank reward due. Each test waits
 * for the configs with ready, asks for an offer, claims it by configId and checks the claim's
 * answer, the posted draw and the counts left.
 */
package com.valrera.android.xsbusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.valrera.android.SdkTest;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.RankService;
import com.valrera.android.xsbusi.service.RedPacketService;
import com.valrera.android.xsbusi.service.TaskService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class RedPacketServiceTest extends SdkTest {

    @BeforeClass
    public static void answers() throws Exception {
        // Rules [10,20] must not apply to 0 small successes: rate 60, no forced video.
        answerAtStart("dg/init/conf", edit("dg_init_conf", "combineRules",
                "[{times:[10,20],rate:30},{times:[0,-1],rate:60}]", "forceCfg", "[{times:[10,20],rate:[1]}]"));
        // A user made an hour ago (new-user window open), with a rank reward due.
        answerAtStart("dg/confis", edit("dg_confis", "userCtime", "" + (System.currentTimeMillis() - 3600000)));
        answerAtStart("dg/ga/active", edit("dg_ga_active", "isCanWithdraw", "true"));
    }

    /** The stub answer of that file with data fields replaced by the JSON values given. */
    static String edit(String file, String... keyValues) throws Exception {
        // Reads the answer file from the working directory as UTF-8.
        com.alibaba.fastjson.JSONObject o = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/answers/" + file + ".json")), "UTF-8"));
        for (int i = 0; i < keyValues.length; i += 2) {
            // Values are parsed as JSON, so "true" becomes a boolean and "[...]" an array; only
            // keys under data change.
            o.getJSONObject("data").put(keyValues[i], JSON.parse(keyValues[i + 1]));
        }
        return o.toJSONString();
    }

    static RedPacketService ready() {
        RedPacketService rp = ServiceManager.getService(RedPacketService.class);
        // Also waits for the init config's flight count of 5, which the flight test reads.
        await(() -> rp.isConfigReady() && ServiceManager.getService(InitConfigService.class).flightCount() == 5);
        return rp;
    }

    static JSONObject last(String action) {
        List<JSONObject> all = messages(action);
        return all.get(all.size() - 1);
    }

    static String offer() throws Exception {
        // The configId of the newest offer.
        return last("redpacket_config").getJSONObject("config").getString("configId");
    }

    static JSONObject claim(String configId, boolean video) {
        // Counts before the claim, since its answer may come later; the await then waits for a
        // newer message.
        int n = messages("redpacket_got").size();
        ServiceManager.getService(RedPacketService.class).getRedPackReward(configId, video);
        await(() -> messages("redpacket_got").size() > n);
        return last("redpacket_got");
    }

    static JSONObject posted() throws Exception {
        // The body of the newest draw request.
        List<String> bodies = server.received("dg/tkio/drawd/v2");
        return new JSONObject(bodies.get(bodies.size() - 1));
    }

    @Test
    public void synthesisPacketComesAtTheRuleRate() throws Exception {
        RedPacketService rp = ready();
        // 0 small successes fall under the rule [0,-1] at rate 60, so each synthesis adds 30
        // towards 60.
        rp.reportSynthetic();
        assertEquals(30, last("red_pro").getInt("currentPro"));
        assertEquals(60, last("red_pro").getInt("allPro"));
        assertTrue(messages("redpacket_config").isEmpty());
        // The second synthesis reaches 60: a type-3 offer with no forced video, and progress
        // starts again at 0.
        rp.reportSynthetic();
        JSONObject config = last("redpacket_config").getJSONObject("config");
        assertEquals(3, config.getInt("type"));
        assertFalse(config.getBoolean("hasExtraRewardv2"));
        assertEquals(0, last("red_pro").getInt("currentPro"));
        assertEquals(2, messages("dgValueAction").size());
        assertEquals("11", rp.getTotalDGValue()); // 2 x 0.5 + the server's gameVa 10

        JSONObject got = claim(offer(), false);
        assertEquals(0, got.getInt("code"));
        assertEquals(6, got.getInt("type"));
        assertEquals("40", got.getString("beseRedBean"));
        assertEquals(6, posted().getInt("type"));
        assertFalse(posted().getBoolean("tvDraw"));
    }

    @Test
    public void eachKindOfPacketIsOfferedAndClaimed() throws Exception {
        RedPacketService rp = ready();
        RankService rank = ServiceManager.getService(RankService.class);
        await(rank::isConfigReady);
        // The rank reward due from the start config counts as an HY reward.
        assertTrue(rp.hasHYReward());
        rp.getHYConfig();
        JSONObject got = claim(offer(), false);
        assertEquals(1, got.getInt("type"));
        assertEquals("1250", got.getString("userRedBean"));
        // The claim's balance becomes the SDK's user amount.
        assertEquals("1250", XSBusiSdk.getUserAmount());
        assertFalse(rp.hasHYReward());

        rp.getRandConfig();
        rp.getNewUserRedConfig(1);
        rp.getSignRewardConfig(3);
        rp.getTaskRewardConfig(2);
        List<JSONObject> offers = messages("redpacket_config");
        assertEquals(5, offers.size());
        // Offers 1 to 4 are rand 7, new user 2, sign 4 and task 5.
        int[] types = {7, 2, 4, 5};
        for (int i = 0; i < 4; i++) {
            assertEquals(types[i], offers.get(i + 1).getJSONObject("config").getInt("type"));
        }
        assertEquals(1, offers.get(2).getJSONObject("config").getInt("newUserRedId"));
        assertFalse(offers.get(2).getJSONObject("config").getBoolean("hasExtraRewardv2"));
        assertEquals(3, offers.get(3).getJSONObject("config").getInt("signIndex"));
        assertEquals(2, offers.get(4).getJSONObject("config").getInt("taskIndex"));
    }

    @Test
    public void flightClaimPlaysAVideo() throws Exception {
        // A game activity is needed for the video to play.
        startGame();
        RedPacketService rp = ready();
        rp.getFlightConfig();
        assertTrue(last("redpacket_config").getJSONObject("config").getBoolean("hasExtraRewardv2"));
        String id = offer();
        rp.getRedPackReward(id, true);
        // The first claim started the video; this second claim while it runs is refused as in
        // progress.
        assertEquals("红包正在领取中", claim(id, true).getString("msg"));
        // The first claim's answer comes when the video ends.
        await(() -> messages("redpacket_got").size() == 2);
        JSONObject got = last("redpacket_got");
        assertEquals(0, got.getInt("code"));
        assertEquals(8, got.getInt("type"));
        assertEquals(3, posted().getInt("type"));
        assertTrue(posted().getBoolean("tvDraw"));
        assertEquals("reward_video", posted().getString("adType"));
        // One flight claimed, 4 left.
        assertEquals(4, rp.getFlightRemainingCount());
        assertEquals(1, messages("dgValueAction").size());
        // From the server's gameVa of 10, this one action brings the total to 12.
        assertEquals("12", rp.getTotalDGValue());
        assertFalse(last("task_reward").getBoolean("hasTaskReward"));
    }

    @Test
    public void claimsAreRefused() throws Exception {
        RedPacketService rp = ServiceManager.getService(RedPacketService.class);
        // The config is not in yet, so the claim is refused.
        assertEquals("请稍后重试", claim("x", false).getString("msg")); // config not in yet
        ready().reportSynthetic();
        rp.reportSynthetic();
        JSONObject got = claim(offer(), true); // no game activity: the ad fails
        assertEquals(-2, got.getInt("code"));

        rp.getHYConfig();
        // The server refuses the draw.
        server.answer("dg/tkio/drawd/v2", "{\"code\":\"1\",\"msg\":\"no\"}");
        got = claim(offer(), false);
        assertEquals(-1, got.getInt("code"));
        assertEquals("网络请求失败，请检查您的网络链接", got.getString("msg"));
        // A second claim of the same offer finds its config not ready, and the HY reward stays
        // due.
        assertEquals("红包配置正在准备中", claim(offer(), false).getString("msg"));
        assertTrue(rp.hasHYReward());
    }

    @Test
    public void newUserPacketsLeaveTheList() throws Exception {
        RedPacketService rp = ready();
        JSONArray info = new JSONArray(rp.getNewUserRewardInfo());
        assertEquals(3, info.length());
        // The third packet needs no videos.
        assertEquals(0, info.getJSONObject(2).getInt("tvs"));
        long left = rp.getNewUserRewardOverTime();
        // The user was made an hour ago, so between 60 and 71 hours of the window remain.
        assertTrue(left > 60 * 3600000L && left <= 71 * 3600000L);

        rp.getNewUserRedConfig(1);
        assertEquals(0, claim(offer(), false).getInt("code"));
        assertEquals(2, posted().getInt("type"));
        info = new JSONArray(rp.getNewUserRewardInfo());
        assertEquals(2, info.length());
        // Packet 1 leaves the list; packet 2 is now second.
        assertEquals(2, info.getJSONObject(1).getInt("newUserRedId"));
    }

    @Test
    public void report2048CountsGameDaysAndReportsOnce() {
        RedPacketService rp = ready();
        for (int i = 0; i < 9; i++) {
            // Nine reports make no game day; the tenth makes one.
            rp.report2048();
        }
        assertEquals(0, XSBusiSdk.get2048GameDays());
        rp.report2048();
        assertEquals(1, XSBusiSdk.get2048GameDays());
        await(() -> DataCenter.getInt("dg_2048_real_tag", 0) == 1);
        assertEquals(1, XSBusiSdk.getRealTag());
        // An eleventh report on the same day adds no day.
        rp.report2048();
        assertEquals(1, XSBusiSdk.get2048GameDays());
        // A request made later has arrived: a second report would be in by then.
        TaskService tasks = ServiceManager.getService(TaskService.class);
        await(tasks::isConfigReady);
        tasks.checkConfigUpdate();
        await(() -> server.received("dg/task/conf").size() == 2);
        // The real tag was reported only once.
        assertEquals(1, server.received("dg/re/type").size());
    }
}
