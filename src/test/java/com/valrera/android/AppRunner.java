/*
 * Prints what a user would read instead of asserting anything. It waits for the red-packet config,
 * sends two red-packet requests, builds the withdraw and rank screens, and walks each view tree
 * depth first, printing visible, non-empty texts. A hidden view cuts off its whole subtree, and
 * rows of a RecyclerView are prefixed with "  - ". It ends with a dump of the UnityPlayer
 * messages.
 */
package com.valrera.android;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.RankActivity;
import com.valrera.android.sdk.WithdrawActivity;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.service.RedPacketService;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: the app starts against the stand-in game server, the game hands its
 * activity over and asks for a red packet, then the two screens open and their text is printed,
 * with the messages the game received.
 */
public class AppRunner extends SdkTest {

    @Test
    public void run() {
        startGame();
        RedPacketService redPacket = ServiceManager.getService(RedPacketService.class);
        // The red-packet calls are made only after the config has arrived, as the other tests in
        // this suite also do.
        await(redPacket::isConfigReady);
        redPacket.reportSynthetic();
        redPacket.getHYConfig();

        Activity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        print("WithdrawActivity", withdraw);

        Activity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        RecyclerView list = rank.findViewById(R.id.rv_rank);
        // The wait ends when the list has rows or ll_wxBind is shown, so the printout happens in
        // either outcome instead of timing out.
        await(() -> list.getChildCount() > 0 || rank.findViewById(R.id.ll_wxBind).getVisibility() == View.VISIBLE);
        print("RankActivity", rank);

        System.out.println("== Messages the game received");
        // Iterates under the list's own lock, as SdkTest.messages does.
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                // Entry 1 is printed as the label and entry 2 as the payload; SdkTest parses entry
                // 2 as JSON.
                System.out.println(message[1] + ": " + message[2]);
            }
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title);
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // The check comes before both the text and the recursion, so texts inside a GONE or
        // INVISIBLE container are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent grows only directly below a RecyclerView, so each list row's texts
                // get a single "  - " prefix, while ordinary layout nesting adds none.
                print(((ViewGroup) view).getChildAt(i), indent + (view instanceof RecyclerView ? "  - " : ""));
            }
        }
    }
}
