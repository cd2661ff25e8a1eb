/*
 * Runs a whole red-packet claim and compares JFSdk's wallet balance before and after it. claim()
 * starts the game, waits for the config, asks for the active-user packet, claims it with the
 * configId of the first redpacket_config message, and returns the first redpacket_got message.
 * With the stub answers the game gets code 0 and the balance grows by 50. With a payment answer
 * that has no token, the game gets code -1 and the balance does not change.
 */
package com.valrera.android.sdk;

import static org.junit.Assert.assertEquals;

import com.csj.jf.JFSdk;
import com.valrera.android.SdkTest;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.service.RedPacketService;

import org.json.JSONObject;
import org.junit.Test;

/** Red-packet claims paid into the points wallet before the game hears of them. */
public class JFWalletTest extends SdkTest {

    /** The game asks for the active-user red packet and claims it; returns what it is told. */
    private static JSONObject claim() throws Exception {
        startGame();
        RedPacketService redPacket = ServiceManager.getService(RedPacketService.class);
        await(redPacket::isConfigReady);
        redPacket.getHYConfig();
        // The configId comes from what the game was actually sent, so the claim refers to the
        // packet the server handed out.
        redPacket.getRedPackReward(messages("redpacket_config").get(0).getJSONObject("config").getString("configId"), false);
        await(() -> !messages("redpacket_got").isEmpty());
        return messages("redpacket_got").get(0);
    }

    @Test
    public void claimReachesGameOncePaidIntoWallet() throws Exception {
        int before = JFSdk.getBalance();
        JSONObject got = claim();
        assertEquals(0, got.getInt("code"));
        assertEquals("1250", got.getString("userRedBean"));
        assertEquals("50", got.getString("redBean"));
        assertEquals(before + 50, JFSdk.getBalance());
    }

    @Test
    public void paymentWithoutTokenIsRefused() throws Exception {
        // Replaces the stub for this test only, since resetSdk reloads the stubs afterwards. This
        // answer has jfAm but no token field.
        server.answer("dg/tkio/drawd/v2", "{\"code\":\"0\",\"data\":{\"userRedBean\":\"1250\",\"redBean\":\"50\",\"jfAm\":\"50\"}}");
        int before = JFSdk.getBalance();
        JSONObject got = claim();
        assertEquals(-1, got.getInt("code"));
        assertEquals(before, JFSdk.getBalance());
    }
}
