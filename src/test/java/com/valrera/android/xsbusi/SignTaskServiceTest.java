/*
 * Checks the sign-in and task flows of SignService and TaskService together with RedPacketService,
 * using helpers shared from RedPacketServiceTest to take the offered packet, claim it and read the
 * last message sent to the game. The sign config is answered once before any test runs. Each test
 * waits for its service's config before reading it. It then compares the statuses of the returned
 * list, joined into a digit string, before and after each claim.
 */
package com.valrera.android.xsbusi;

import static com.valrera.android.xsbusi.RedPacketServiceTest.claim;
import static com.valrera.android.xsbusi.RedPacketServiceTest.last;
import static com.valrera.android.xsbusi.RedPacketServiceTest.offer;
import static com.valrera.android.xsbusi.RedPacketServiceTest.ready;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrera.android.SdkTest;
import com.valrera.android.xsbusi.service.RedPacketService;
import com.valrera.android.xsbusi.service.SignService;
import com.valrera.android.xsbusi.service.TaskService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

public class SignTaskServiceTest extends SdkTest {

    @BeforeClass
    public static void answers() throws Exception {
        // 9 days signed in a 7-day cycle: today is the third day.
        answerAtStart("dg/sign/conf", RedPacketServiceTest.edit("dg_sign_conf", "num", "9"));
    }

    private static String statuses(String json) throws Exception {
        // Takes either a bare JSON array or an object holding the array under "signConfigs". It
        // appends each entry's status in order, so statuses 3,3,1,0,0,0,0 give "3310000".
        JSONArray a = json.startsWith("[") ? new JSONArray(json) : new JSONObject(json).getJSONArray("signConfigs");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.length(); i++) {
            s.append(a.getJSONObject(i).getInt("status"));
        }
        return s.toString();
    }

    @Test
    public void signInOncePerDay() throws Exception {
        SignService sign = ServiceManager.getService(SignService.class);
        RedPacketService rp = ready();
        await(sign::isConfigReady);
        // Seven entries: the first two are 3, the third (today) is 1, the rest 0.
        assertEquals("3310000", statuses(sign.getSignData()));
        rp.getSignRewardConfig(9); // no such day: nothing is marked
        assertEquals(4, claim(offer(), false).getInt("type"));
        assertFalse(sign.hasTodaySign());

        // Index 2 is today's entry; after the claim its digit goes from 1 to 2.
        rp.getSignRewardConfig(2);
        assertEquals(0, claim(offer(), false).getInt("code"));
        assertTrue(sign.hasTodaySign());
        assertEquals("3320000", statuses(sign.getSignData()));
        // Asking again for the day already signed must send a refused config, with code -1 and no
        // "config" key.
        rp.getSignRewardConfig(2);
        JSONObject refused = last("redpacket_config");
        assertEquals(-1, refused.getInt("code"));
        assertFalse(refused.has("config"));
    }

    @Test
    public void tasksBecomeClaimableAndLeaveTheList() throws Exception {
        TaskService tasks = ServiceManager.getService(TaskService.class);
        RedPacketService rp = ready();
        await(tasks::isConfigReady);
        // Three tasks, none claimable yet.
        assertEquals("000", statuses(tasks.getTaskList()));
        // Each call sends one "task_reward" message; only the fifth one reports a reward. By then
        // the first task's status has turned to 1.
        for (int i = 0; i < 5; i++) {
            tasks.checkTask();
        }
        List<JSONObject> rewards = messages("task_reward");
        assertEquals(5, rewards.size());
        assertFalse(rewards.get(3).getBoolean("hasTaskReward"));
        assertTrue(rewards.get(4).getBoolean("hasTaskReward"));
        assertTrue(tasks.hasTaskReward());
        assertEquals("100", statuses(tasks.getTaskList()));

        // Task 0 is the claimable one; its claim is typed 5, and the posted body carries its id.
        rp.getTaskRewardConfig(0);
        assertEquals(5, claim(offer(), false).getInt("type"));
        assertEquals(0, RedPacketServiceTest.posted().getInt("taskId"));
        assertFalse(last("task_reward").getBoolean("hasTaskReward")); // the claim is told
        // The claimed task leaves the list, so three entries become two.
        assertEquals("00", statuses(tasks.getTaskList()));
        assertFalse(tasks.hasTaskReward());
        tasks.checkTaskOver(7); // no such task: the game is told the reward state
        assertFalse(last("task_reward").getBoolean("hasTaskReward"));
    }
}
