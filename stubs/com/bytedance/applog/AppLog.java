// Plain stand-in for ByteDance's AppLog analytics SDK (AppLog), which no registry serves.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final String UDID = UUID.randomUUID().toString();
    private static String userUniqueId;

    public static void setOaidObserver(IOaidObserver observer) {
        Log.d(TAG, "setOaidObserver");
    }

    public static void setHeaderInfo(HashMap<String, Object> header) {
        Log.d(TAG, "setHeaderInfo " + header);
    }

    public static void setEncryptAndCompress(boolean enable) {
        Log.d(TAG, "setEncryptAndCompress " + enable);
    }

    /**
     * Only logs the config here; the real init starts collecting and uploading events, which no
     * call in this stub ever does.
     */
    public static void init(Context context, InitConfig config) {
        Log.d(TAG, "init " + config);
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        Log.d(TAG, "init " + config + " activity " + activity.getClass().getSimpleName());
    }

    public static String getAbSdkVersion() {
        return "";
    }

    public static void setUserUniqueID(String id) {
        Log.d(TAG, "setUserUniqueID " + id);
        userUniqueId = id;
    }

    public static String getUserID() {
        return userUniqueId;
    }

    public static String getUdid() {
        return UDID;
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }
}
