package com.tencent.flutter.apm;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.tencent.flutter.apm.launch.FlutterLaunchMonitor;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Flutter plugin that answers calls on the "tflutter_apm" method channel with either the default
 * display's refresh rate or the timestamp recorded by FlutterLaunchMonitor. onAttachedToEngine
 * creates the channel and stores the application context, and onMethodCall reads that context.
 * onDetachedFromEngine unregisters the handler and clears the context, so calls are only served
 * while attached.
 */
public class FlutterApmPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static final String TAG = "TFlutterApmPlugin";

    private Context context;

    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "tflutter_apm");
        channel.setMethodCallHandler(this);
        context = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        this.context = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.d(TAG, "onMethodCall: " + call.method);
        final String method = call.method;
        if (method.equals("get_display_refresh_rate")) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            float refreshRate = windowManager.getDefaultDisplay().getRefreshRate();
            // The refresh rate of the window service's default display is sent back as a float in
            // frames per second.
            result.success(refreshRate);
        } else if (method.equals("get_last_enter_flutter_timestamp")) {
            // Stays 0 when FlutterLaunchMonitor.onEnterFlutter has not run in this process.
            long timestamp = FlutterLaunchMonitor.getEnterFlutterTimestamp();
            result.success(timestamp);
        }
        else {
            // Unknown method names reply notImplemented, which the Dart caller receives as a
            // MissingPluginException.
            result.notImplemented();
        }
    }
}
