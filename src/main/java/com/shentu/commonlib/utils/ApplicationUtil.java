/*
 * Hands an APK to the system installer through a view intent with the package-archive MIME type.
 */
package com.shentu.commonlib.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ApplicationUtil {

    /**
     * Opens the system installer for the APK at uri.
     */
    public static void installApk(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed when starting outside a task; the read grant lets the installer open
        // a content uri it doesn't own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
