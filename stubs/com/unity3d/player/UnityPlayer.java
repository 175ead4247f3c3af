// Stand-in for the Unity engine host: UnitySendMessage logs each message and keeps it, in order,
// so a test can read what the game would have received.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages sent from Java to the game's scripts.
 */
public class UnityPlayer {

    private static final String TAG = "UnityPlayer";

    /** One message: the receiving GameObject, its method and the argument. */
    public record Message(String obj, String method, String msg) {
    }

    private static final List<Message> sent = new ArrayList<>();

    public static synchronized void UnitySendMessage(String obj, String method, String msg) {
        Log.i(TAG, obj + "." + method + "(" + msg + ")");
        sent.add(new Message(obj, method, msg));
    }

    /** A copy of every message sent so far. */
    public static synchronized List<Message> sentMessages() {
        return new ArrayList<>(sent);
    }

    public static synchronized void clear() {
        sent.clear();
    }
}
