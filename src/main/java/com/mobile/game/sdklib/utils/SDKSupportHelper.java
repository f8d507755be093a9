package com.mobile.game.sdklib.utils;

import android.os.Build;

import com.mobile.game.sdklib.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * Tells which optional libraries the app was built with, and whether it runs on an emulator.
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

    /**
     * Reads the build facts that mark the common emulators and posts what it found as a DeviceEvent.
     */
    public static void checkEmulator() {
        String build = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.HARDWARE + " " + Build.PRODUCT).toLowerCase(Locale.ROOT);
        boolean isEmulator = build.matches("(?s).*(generic|sdk|goldfish|ranchu|vbox).*");
        SDKLogPrinter.print("checkEmulator " + build + " ---> " + isEmulator);
        EventBus.getDefault().post(new DeviceEvent(isEmulator));
    }
}
