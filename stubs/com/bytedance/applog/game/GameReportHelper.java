// Plain stand-in for ByteDance's AppLog game reporting (GameReportHelper), which no registry serves.
package com.bytedance.applog.game;

import android.util.Log;

/**
 * Reports only reach logcat here; the real helper sends them as AppLog events.
 */
public class GameReportHelper {
    private static final String TAG = "GameReportHelper";

    public static void onEventLogin(String method, boolean success) {
        Log.d(TAG, "onEventLogin " + method + " " + success);
    }

    public static void onEventRegister(String method, boolean success) {
        Log.d(TAG, "onEventRegister " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.d(TAG, "onEventPurchase " + type + " " + name + " " + id + " " + num + " " + channel
                + " " + currency + " " + success + " " + amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.d(TAG, "onEventCreateGameRole " + roleId);
    }
}
