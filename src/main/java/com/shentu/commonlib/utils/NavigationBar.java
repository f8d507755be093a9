/*
 * Re-applies immersive full-screen flags to the activity's decor view each time its window gains
 * focus, so the activity must forward its onWindowFocusChanged calls here.
 */
package com.shentu.commonlib.utils;

import android.app.Activity;
import android.view.View;

/**
 * Keeps the game full screen: status and navigation bars hidden while the window has focus.
 */
public class NavigationBar {
    private final Activity activity;

    public NavigationBar(Activity activity) {
        this.activity = activity;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus needs no change; the flags are applied again once focus comes back.
        if (!hasFocus) {
            return;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
