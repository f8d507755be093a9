/*
 * Thin wrappers over android.util.Log: debug messages, and full stack traces logged as errors
 * under tag LogUtil.
 */
package com.shentu.commonlib.utils;

import android.util.Log;

public class LogUtil {

    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void printExceptionInfo(Exception e) {
        Log.e("LogUtil", Log.getStackTraceString(e));
    }
}
