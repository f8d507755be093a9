// Plain stand-in for ByteDance's Hume channel reader (HumeSDK), which no registry serves.
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

/**
 * Reads nothing: a build here carries no Hume channel block, so the answer is empty.
 */
public class HumeSDK {
    private static final String TAG = "HumeSDK";

    public static String getChannel(Context context) {
        Log.d(TAG, "getChannel " + context.getPackageName());
        return "";
    }
}
