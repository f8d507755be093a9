package com.shentu.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtil {
    private static final String PREFS = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";

    private static String oaid = "";

    /**
     * A random id made on first use and kept for as long as the app stays installed.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public static void setOaid(String value) {
        oaid = value;
    }
}
