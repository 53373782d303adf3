package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine (stubs/): UnitySendMessage hands a message to a method of a game
 * object on the game's side. Here it writes the message to the log under the tag "Unity", so that
 * a run shows what the Java side told the game.
 */
public final class UnityPlayer {
    private UnityPlayer() {}

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
