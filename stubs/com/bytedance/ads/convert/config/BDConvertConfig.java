// Plain stand-in for ByteDance's Ocean Engine conversion SDK (BDConvertConfig), which no registry serves.
package com.bytedance.ads.convert.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Keeps what it is given; toString asks the custom OAID callback, as the SDK would at init.
 */
public class BDConvertConfig {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private Supplier<String> oaidCallback;

    public void setAutoSendLaunchEvent(boolean enable) {
        values.put("autoSendLaunchEvent", enable);
    }

    public void setEnableLog(boolean enable) {
        values.put("log", enable);
    }

    public void setPlaySessionEnable(boolean enable) {
        values.put("playSession", enable);
    }

    public void setEnableOAID(boolean enable) {
        values.put("oaid", enable);
    }

    public void setCustomOaidCallback(Supplier<String> callback) {
        oaidCallback = callback;
    }

    @Override
    public String toString() {
        return values + (oaidCallback == null ? "" : " customOaid=" + oaidCallback.get());
    }
}
