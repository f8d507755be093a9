/*
 * Writes all SDK log output under one tag: messages at debug level and exception stack traces at
 * error level.
 */
package com.mobile.game.sdklib.utils;

import android.util.Log;

public class SDKLogPrinter {
    private static final String TAG = "SDKLog";

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

    public static void print(String msg, Throwable e) {
        Log.d(TAG, msg, e);
    }

    public static void printExceptionInfo(Exception e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
