/*
 * Checks ScaleClicker's tap handling with Robolectric's media-player shadow. Each tap must scale
 * the view to 0.9 before the listener runs. Then the listener runs once and a new player reaches
 * STARTED, and 500 ms later the scale is back at 1. The second round adds an immediate
 * performClick after the tap, which must not add a call. At the end the first player must be in
 * the END state.
 */
package com.valrera.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.valrera.android.sdk.utils.ScaleClicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScaleClickerTest extends ScreenTest {

    @Test
    public void tapClicksScalesThenCallsOnceAndDropsAFastSecondTap() {
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Every data source gets a duration of 60000 ms and no preparation delay, so the shadow
        // players can start without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        int[] calls = {0};
        ScaleClicker.setView(view, v -> calls[0]++);
        for (int taps = 1; taps <= 2; taps++) {
            tap(view);
            // This extra click comes right after the tap, and the count checks below show it never
            // reaches the listener.
            if (taps == 2) {
                view.performClick();
            }
            // Right after the tap, the listener has not run yet but the view is already scaled
            // down.
            assertEquals(taps - 1, calls[0]);
            assertEquals(0.9f, view.getScaleX(), 0);
            assertEquals(0.9f, view.getScaleY(), 0);
            int n = taps;
            await(() -> calls[0] == n && players.size() == n
                    && players.get(n - 1).getState() == ShadowMediaPlayer.State.STARTED);
            // Moving the main looper on by 500 ms lets the scale return to 1 before the next
            // round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(taps, calls[0]);
            assertEquals(taps, players.size());
            assertEquals(1f, view.getScaleX(), 0);
        }
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState()); // the replaced player is released
    }
}
