// Plain stand-in for Kuaishou's TurboAgent ad SDK (TurboConfig), which no registry serves.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    private final String appId;
    private final String appName;

    public TurboConfig(Context context, String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " appName=" + appName;
    }
}
