/*
 * Downloads an update APK and opens the system installer for it. updateApp starts a named
 * background thread that streams the URL into update_<version>.apk under the app's external files
 * dir. Only when download reports success does it hop to the UI thread, wrap the file in a
 * FileProvider content uri and pass it to ApplicationUtil.installApk. A failed download or install
 * ends with a log line and nothing shown to the user.
 */
package com.zalvidor.main.manager;

import android.app.Activity;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.shentu.commonlib.utils.ApplicationUtil;
import com.shentu.commonlib.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App升级：下载新安装包后调起安装
 */
public class AppUpdateManager {
    private static final String TAG = "AppUpdateManager";
    /**
     * The single instance is created with the class; the private constructor leaves no other way
     * to get one.
     */
    private static final AppUpdateManager INSTANCE = new AppUpdateManager();

    private AppUpdateManager() {
    }

    public static AppUpdateManager getInstance() {
        return INSTANCE;
    }

    // Downloads on a background thread into the external files dir, then installs on the UI thread.
    public void updateApp(Activity activity, String url, int version, int promoterId) {
        LogUtil.print(TAG, "updateApp version = " + version + " promoterId = " + promoterId + " url = " + url);
        new Thread(() -> {
            // A repeat for the same version, e.g. 12, writes over update_12.apk again rather than
            // adding a file.
            File apk = new File(activity.getExternalFilesDir(null), "update_" + version + ".apk");
            if (!download(url, apk)) {
                return;
            }
            activity.runOnUiThread(() -> {
                try {
                    // The authority must match a FileProvider declared as <package>.provider whose
                    // paths cover this dir; otherwise getUriForFile throws, which is logged here
                    // instead of crashing the UI thread.
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", apk);
                    ApplicationUtil.installApk(activity, uri);
                } catch (Exception e) {
                    LogUtil.print(TAG, "install failed: " + e);
                }
            });
        }, "app-update").start();
    }

    // A failed or partial download is deleted and reported as false.
    private boolean download(String url, File target) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            // Any other status, e.g. 404 or 206, returns false before the target file is created,
            // so there is nothing to delete.
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtil.print(TAG, "download failed: http " + code);
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            LogUtil.print(TAG, "download failed: " + e);
            // Removes a partly written file; since false is returned, the installer is never
            // opened on a truncated APK.
            target.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
