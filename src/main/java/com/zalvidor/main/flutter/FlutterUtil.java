package com.zalvidor.main.flutter;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

/**
 * 缓存的FlutterEngine工具类
 */
public class FlutterUtil {
    // The one id the launcher's engine is cached under.
    public static final String ENGINE_ID = "st_main_engine";

    public static boolean hasCachedEngine() {
        return FlutterEngineCache.getInstance().contains(ENGINE_ID);
    }

    public static FlutterEngine getCachedEngine() {
        return FlutterEngineCache.getInstance().get(ENGINE_ID);
    }

    // Destroys the cached engine and drops it from the cache; nothing happens when none is cached.
    public static void destroyFlutterEngine() {
        FlutterEngine engine = getCachedEngine();
        if (engine != null) {
            engine.destroy();
            FlutterEngineCache.getInstance().remove(ENGINE_ID);
        }
    }
}
