package com.mobile.game.sdklib.utils;

/**
 * Tells which optional libraries the app was built with.
 */
public class SDKSupportHelper {

    public static boolean isOkHttpEnable() {
        try {
            Class.forName("okhttp3.OkHttpClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
