// Plain stand-in for the Flutter embedding's DartExecutor, which no registry serves.
// It keeps the app's and "Dart's" method handlers per channel name and passes calls as objects.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> appHandlers = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = Collections.synchronizedMap(new HashMap<>());
    private boolean executingDart;

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        executingDart = true;
    }

    public boolean isExecutingDart() {
        return executingDart;
    }

    // Called when the engine is destroyed: no handler hears anything afterwards.
    public void onDetachedFromJNI() {
        executingDart = false;
        appHandlers.clear();
        dartHandlers.clear();
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        appHandlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        deliver(dartHandlers.get(channel), call, result);
    }

    @Override
    public void dartCall(String channel, MethodCall call, MethodChannel.Result result) {
        deliver(appHandlers.get(channel), call, result);
    }

    @Override
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    // No handler answers notImplemented; a handler's exception answers error, as Flutter does.
    private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call,
                                MethodChannel.Result result) {
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }

    public static class DartEntrypoint {
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
