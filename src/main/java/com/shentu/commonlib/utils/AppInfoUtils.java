/*
 * Checks through the package manager whether one of three fixed packages is installed, and can
 * launch one of them. Each check asks for the package's info and treats any exception as not
 * installed. openWx starts the package's launcher intent in a new task and does nothing when the
 * package has none.
 */
package com.shentu.commonlib.utils;

import android.app.Application;
import android.content.Intent;

public class AppInfoUtils {
    private static final String QQ = "com.tencent.mobileqq";
    private static final String TIM = "com.tencent.tim";
    private static final String WX = "com.tencent.mm";

    public static boolean QQInstalled(Application application) {
        return isInstalled(application, QQ);
    }

    public static boolean QQTimInstalled(Application application) {
        return isInstalled(application, TIM);
    }

    public static boolean WxInstalled(Application application) {
        return isInstalled(application, WX);
    }

    public static void openWx(Application application) {
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(WX);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
    }

    /**
     * Flags 0 asks for no extra details; only whether the lookup throws matters.
     */
    private static boolean isInstalled(Application application, String packageName) {
        try {
            application.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
