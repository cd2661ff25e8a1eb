package com.valrera.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.bytedance.applog.AppLog;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.sdk.openadsdk.stub.AdPlayActivity;
import com.unity3d.player.UnityPlayer;
import com.valrera.android.sdk.mediation.AdVideoHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.GameServer;

/**
 * Base of the tests: the stand-in game server runs with the answers of stubs/answers (plus those a
 * test class gives for the start), Robolectric starts the app from the manifest before each test,
 * and the SDK's singletons are cleared after each one so the next app starts afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    /**
     * Static and started once per JVM, so it outlives test classes; only its answers are reset.
     */
    protected static GameServer server;
    /**
     * Kept so resetAnswers can put them back after each test of the class.
     */
    private static final Map<String, String> startAnswers = new HashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Only the first class starts the server; later classes reuse it.
        if (server == null) {
            String config = new String(Files.readAllBytes(new File("src/main/res/values/config.xml").toPath()), "UTF-8");
            Matcher port = Pattern.compile("127\\.0\\.0\\.1:(\\d+)").matcher(config);
            port.find();
            server = new GameServer(Integer.parseInt(port.group(1)));
            server.start();
        }
        // Each class starts from the file answers plus only its own start answers.
        resetAnswers();
    }

    /** Answers the app gets from its start on, for every test of the class (call in @BeforeClass). */
    protected static void answerAtStart(String action, String json) {
        // Stored as well as set at once, so the answer survives the reset after each test.
        startAnswers.put(action, json);
        server.answer(action, json);
    }

    @AfterClass
    public static void clearStartAnswers() {
        // Cleared before the reset so the next class doesn't inherit them.
        startAnswers.clear();
        resetAnswers();
    }

    private static void resetAnswers() {
        // Clear first, then file answers, then start answers, so start answers are applied last.
        server.clear();
        server.answersFrom(new File("stubs/answers"));
        startAnswers.forEach(server::answer);
    }

    @After
    public void resetSdk() throws Exception {
        // Lets requests still in flight end within this test.
        for (int i = 0; i < 20; i++) {
            // Each pass runs what is due on the main looper; 20 passes of 10 ms give background
            // requests about 200 ms to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Answers a test set with server.answer end here, before the SDK state is cleared.
        resetAnswers();
        // These classes hold singletons and maps; clearing them makes the next test's app build
        // new ones.
        clearStatics("com.valrera.android.xsbusi.ServiceManager", "com.valrera.android.sdk.mediation.AdVideoHelper",
                "com.valrera.android.sdk.mediation.MediationManger", "com.valrera.android.sdk.utils.WxHandler",
                "com.valrera.android.sdk.mediation.topon.ATADRewardManager", "com.valrera.android.sdk.mediation.topon.ATADRewardManager2",
                "com.valrera.android.sdk.mediation.topon.ATADFullManager", "com.valrera.android.sdk.mediation.topon.ATADInterstitialManager",
                "com.valrera.android.sdk.mediation.msdk.GMADRewardManager", "com.valrera.android.sdk.mediation.msdk.GMADRewardManager2",
                "com.valrera.android.sdk.mediation.msdk.GMADFullManager", "com.valrera.android.sdk.mediation.msdk.GMADInterstitialManager");
        // mediationSupport is an int, which clearStatics skips, so it is set back to -1 here.
        Field mediation = Class.forName("com.valrera.android.sdk.mediation.MediationManger").getDeclaredField("mediationSupport");
        mediation.setAccessible(true);
        mediation.setInt(null, -1);
        // Runs after the statics are cleared, so it acts on the new state.
        com.valrera.android.xsbusi.XSAdSdk.onGameStart();
        UnityPlayer.messages.clear();
        AppLog.events.clear();
        // Ad fill on and no ecpm values; a test that changes them doesn't carry that into the
        // next.
        ATSDK.fill = true;
        ATSDK.ecpms.clear();
        GMMediationAdSdk.fill = true;
        GMMediationAdSdk.preEcpms.clear();
    }

    /** Sets each static singleton or mutable static map of the classes back to empty. */
    private static void clearStatics(String... classNames) throws Exception {
        for (String name : classNames) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                // Primitive and String statics are skipped and keep their values from the last
                // test.
                if (!Modifier.isStatic(mod) || field.getType().isPrimitive() || field.getType() == String.class) {
                    continue;
                }
                field.setAccessible(true);
                // A final map can't be replaced, so it is emptied in place; other final fields are
                // left as they are.
                if (field.get(null) instanceof Map) {
                    ((Map<?, ?>) field.get(null)).clear();
                } else if (!Modifier.isFinal(mod)) {
                    // Non-final references become null, so the next use finds no old object.
                    field.set(null, null);
                }
            }
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds (10 s of real time at
     * most). Like a device, it opens the ad page that a stand-in ad asks for.
     */
    protected static void await(BooleanSupplier condition) {
        // Real time, not looper time: the looper clock moves 50 ms a loop, so one wait may cover
        // far more simulated time than 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Peeked first, so an activity that isn't the ad page stays queued for the test.
            Intent next = shadowOf(app()).peekNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && AdPlayActivity.class.getName().equals(next.getComponent().getClassName())) {
                // getNextStartedActivity takes the intent off the queue, so the same ad page isn't
                // opened twice.
                Robolectric.buildActivity(AdPlayActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
            }
            // Moves the looper clock on so delayed posts such as timers and animations run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // Gives background threads time to post their results.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Plays the game's part at its start: hands its activity to the SDK. */
    protected static Activity startGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AdVideoHelper.getInstance().onGameStart(game);
        return game;
    }

    /** The data of every message of this action that the game received, oldest first. */
    protected static List<JSONObject> messages(String action) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                try {
                    JSONObject json = new JSONObject(message[2]);
                    if (action.equals(json.getString("action"))) {
                        // A message with a data object yields that object; any other yields the
                        // whole message.
                        found.add(json.optJSONObject("data") != null ? json.getJSONObject("data") : json);
                    }
                } catch (Exception e) {
                    // An unparsable message fails the test instead of being skipped.
                    throw new AssertionError(e);
                }
            }
        }
        return found;
    }
}
