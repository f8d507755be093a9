package com.shentu.commonlib.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class AbiUtil {
    /** The ABI the APK's native libraries were loaded for, once getApkLoadAbiTypeString has run. */
    public static String abiStr = "";

    /**
     * Reads the ABI from the folder the native libraries were installed into (lib/arm64, lib/x86
     * and so on), or the device's first ABI when there is none.
     */
    public static String getApkLoadAbiTypeString(Context context) {
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        abiStr = nativeLibraryDir != null && new File(nativeLibraryDir).getParentFile() != null
                && new File(nativeLibraryDir).getParentFile().getName().equals("lib")
                ? new File(nativeLibraryDir).getName() : Build.SUPPORTED_ABIS[0];
        return abiStr;
    }
}
