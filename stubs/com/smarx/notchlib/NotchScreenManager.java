// Plain stand-in for the notchlib library's NotchScreenManager (a library no registry serves):
// a small working replacement that reads the display cutout.
package com.smarx.notchlib;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;

public class NotchScreenManager {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    // Answers once the decor view is attached: the window insets' cutout, else the display's.
    public void getNotchInfo(Activity activity, INotchScreen.NotchScreenCallback callback) {
        View decor = activity.getWindow().getDecorView();
        decor.post(() -> {
            INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
            info.notchRects = new ArrayList<>();
            // Below Android P no notch is ever found here; the library itself also queries vendor
            // notch APIs on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout cutout = null;
                WindowInsets insets = decor.getRootWindowInsets();
                if (insets != null) {
                    cutout = insets.getDisplayCutout();
                }
                if (cutout == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    cutout = display.getCutout();
                }
                if (cutout != null) {
                    info.notchRects.addAll(cutout.getBoundingRects());
                }
            }
            info.hasNotch = !info.notchRects.isEmpty();
            callback.onResult(info);
        });
    }
}
