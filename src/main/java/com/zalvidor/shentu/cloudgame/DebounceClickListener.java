package com.zalvidor.shentu.cloudgame;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when at least INTERVAL ms have gone by since the last one passed on.
 */
public class DebounceClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;

    private final View.OnClickListener listener;
    // 上次放行的点击时间，首次点击总是放行
    private long lastClickTime = -INTERVAL;

    public DebounceClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return;
        }
        lastClickTime = now;
        listener.onClick(v);
    }
}
