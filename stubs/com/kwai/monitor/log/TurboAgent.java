// Plain stand-in for Kuaishou's TurboAgent ad SDK (TurboAgent), which no registry serves.
package com.kwai.monitor.log;

import android.util.Log;

/**
 * Calls only log here; the real agent reports them to Kuaishou.
 */
public class TurboAgent {
    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.d(TAG, "init " + config);
    }

    public static void onAppActive() {
        Log.d(TAG, "onAppActive");
    }

    public static void onRegister() {
        Log.d(TAG, "onRegister");
    }

    public static void onPay(double money) {
        Log.d(TAG, "onPay " + money);
    }

    public static void onGameCreateRole(String roleName) {
        Log.d(TAG, "onGameCreateRole " + roleName);
    }
}
