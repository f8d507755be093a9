// Plain stand-in for the Flutter embedding's GeneratedPluginRegister, which no registry serves.
package io.flutter.embedding.engine.plugins.util;

import io.flutter.embedding.engine.FlutterEngine;

public class GeneratedPluginRegister {
    // This app has no generated plugins to register.
    public static void registerGeneratedPlugins(FlutterEngine flutterEngine) {
    }
}
