/*
 * Flutter plugin on the "flutter_devtool_foundation" channel that answers only getRefreshRate,
 * with the default display's refresh rate; every other method replies notImplemented.
 */
package com.tencent.flutter.devtool.foundation;

import android.content.Context;
import android.view.WindowManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterDevtoolPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private MethodChannel channel;

    /**
     * Static, so it is shared by every instance and visible to other classes. Each attach
     * overwrites it, and unlike the handler it is not cleared on detach, so it keeps the last
     * engine's application context.
     */
    public static Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_devtool_foundation");
        context = flutterPluginBinding.getApplicationContext();
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getRefreshRate")) {
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            float refreshRate = windowManager.getDefaultDisplay().getRefreshRate();
            // The reply is the refresh rate as a float in frames per second.
            result.success(refreshRate);
        } else {
            result.notImplemented();
        }
    }
}
