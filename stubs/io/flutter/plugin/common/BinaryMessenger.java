// Plain stand-in for the Flutter embedding's BinaryMessenger, which no registry serves.
// Messages pass as objects (no codec); the Dart side is driven through dartCall/setDartHandler.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    // App side: the handler that answers Dart's calls on a channel (null clears it).
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    // App side: sends a call to Dart; with no Dart handler the result hears notImplemented.
    void send(String channel, MethodCall call, MethodChannel.Result result);

    // Dart side: calls the app's handler on the calling thread.
    void dartCall(String channel, MethodCall call, MethodChannel.Result result);

    // Dart side: the handler that hears what the app invokes on a channel (null clears it).
    void setDartHandler(String channel, MethodChannel.MethodCallHandler handler);
}
