// Plain stand-in for the Unity engine's UnityPlayer (an engine no registry serves).
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    // Logs tag "Unity", text "obj.method(message)".
    public static void UnitySendMessage(String obj, String method, String message) {
        Log.i("Unity", obj + "." + method + "(" + message + ")");
    }
}
