// Plain stand-in for ByteDance's AppLog SDK (InitConfig), which no registry serves.
package com.bytedance.applog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps what it is given; AppLog.init logs it through toString.
 */
public class InitConfig {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public InitConfig(String appId, String channel) {
        values.put("appId", appId);
        values.put("channel", channel);
    }

    public void setUriConfig(int uriConfig) {
        values.put("uriConfig", uriConfig);
    }

    public void setAppName(String appName) {
        values.put("appName", appName);
    }

    public void setMacEnable(boolean enable) {
        values.put("mac", enable);
    }

    public void setImeiEnable(boolean enable) {
        values.put("imei", enable);
    }

    public void setAutoTrackEnabled(boolean enable) {
        values.put("autoTrack", enable);
    }

    /**
     * Only whether a logger was given is kept, and it is never called; the real SDK writes its log
     * lines to it.
     */
    public void setLogger(ILogger logger) {
        values.put("logger", logger != null);
    }

    public void setEnablePlay(boolean enable) {
        values.put("play", enable);
    }

    public void setAbEnable(boolean enable) {
        values.put("ab", enable);
    }

    public void setAutoStart(boolean autoStart) {
        values.put("autoStart", autoStart);
    }

    public void setLogEnable(boolean enable) {
        values.put("log", enable);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
