// Plain stand-in for Alibaba UC's Gism ad SDK (GismSDK), which no registry serves.
package com.gism.sdk;

import android.util.Log;

import java.util.Arrays;

public class GismSDK {
    private static final String TAG = "GismSDK";

    public static void init(GismConfig config) {
        Log.d(TAG, "init " + config);
    }

    public static void onLaunchApp() {
        Log.d(TAG, "onLaunchApp");
    }

    public static void onEvent(String name, String... values) {
        Log.d(TAG, "onEvent " + name + " " + Arrays.toString(values));
    }
}
