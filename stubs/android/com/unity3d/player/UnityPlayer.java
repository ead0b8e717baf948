package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player: the game's messages are logged as obj.method(msg) under
 * the tag "Unity".
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Only logged here; Unity calls method on the object named obj.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("Unity", obj + "." + method + "(" + msg + ")");
    }
}
