// Plain stand-in for the game's native boot library behind Boostrap (a native library no registry serves).
package com.zalvidor.shentu;

import android.os.Build;
import android.util.Log;

import java.io.File;

public class Boostrap {
    private static final String TAG = "Boostrap";

    public static void InitNativeLibBeforeUnityPlay(String path, boolean fromLauncher) {
        Log.i(TAG, "InitNativeLibBeforeUnityPlay(" + path + ", " + fromLauncher + ")");
    }

    public static String get_arch_abi() {
        String abi = Build.SUPPORTED_ABIS[0];
        Log.i(TAG, "get_arch_abi() = " + abi);
        return abi;
    }

    public static void use_data_dir(String dir) {
        Log.i(TAG, "use_data_dir(" + dir + ")");
    }

    // true when a file is at path
    public static boolean check_newapk(String path) {
        boolean exists = new File(path).isFile();
        Log.i(TAG, "check_newapk(" + path + ") = " + exists);
        return exists;
    }
}
