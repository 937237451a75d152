// Stand-in for the game engine host (the Unity player) that receives the game callbacks; the engine
// isn't on these machines. It keeps each message it receives, in order.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    private static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<>());

    /** Delivers message to method of the named game object. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        MESSAGES.add(new String[]{gameObject, method, message});
    }

    /** The messages received so far, each {gameObject, method, message}. */
    public static List<String[]> getReceivedMessages() {
        return new ArrayList<>(MESSAGES);
    }
}
