/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (part of the Unity player, not served by any
 * registry): instead of handing messages to the game's objects it records them, so runs and tests
 * can read what the game received.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /**
     * Every message sent, in order: {game object, method, message}.
     */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String obj, String method, String msg) {
        messages.add(new String[]{obj, method, msg});
    }
}
