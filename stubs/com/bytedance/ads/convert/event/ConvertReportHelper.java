// Plain stand-in for ByteDance's Ocean Engine conversion SDK (ConvertReportHelper), which no registry serves.
package com.bytedance.ads.convert.event;

import android.util.Log;

/**
 * Reports only reach logcat here; the real helper sends conversion events.
 */
public class ConvertReportHelper {
    private static final String TAG = "ConvertReportHelper";

    public static void onEventRegister(String method, boolean success) {
        Log.d(TAG, "onEventRegister " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.d(TAG, "onEventPurchase " + type + " " + name + " " + id + " " + num + " " + channel
                + " " + currency + " " + success + " " + amount);
    }
}
