// Plain stand-in for Alibaba UC's Gism ad SDK (GismConfig), which no registry serves.
package com.gism.sdk;

import android.content.Context;

public class GismConfig {
    private final String appId;
    private final String appName;

    public GismConfig(Context context, String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " appName=" + appName;
    }
}
