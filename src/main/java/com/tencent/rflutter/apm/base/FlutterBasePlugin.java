/*
 * Flutter plugin that answers Dart queries about the app, the device and the network over a method
 * channel, and streams connectivity changes over an event channel. When the engine attaches, the
 * application context is stored and both channels are created on the engine's messenger. Detaching
 * from the engine clears the handlers and stops the connectivity stream. Activity attach and
 * detach only toggle a flag that Dart reads through isAttachToContainer. The handler is registered
 * only after the context is stored, so every query sees it set.
 */
package com.tencent.rflutter.apm.base;

import android.content.Context;

import com.tencent.rflutter.apm.base.connectivity.ConnectivityReceiver;
import com.tencent.rflutter.apm.base.connectivity.ConnectivityUtils;
import com.tencent.rflutter.apm.base.device.DeviceInfoUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterBasePlugin implements FlutterPlugin, ActivityAware {
    /**
     * Application context from the engine binding, shared by the call handler and the connectivity
     * receiver.
     */
    private Context context;
    private MethodChannel methodChannel;
    private EventChannel eventChannel;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * True between onAttachedToActivity and onDetachedFromActivity; the config-change callbacks
     * leave it unchanged, so a rotation is not reported as a detach.
     */
    private boolean attachedToActivity = false;

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        attachedToActivity = true;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // The context must be set before setupChannels, because the receiver is built from it and
        // the handler reads it on every call.
        context = binding.getApplicationContext();
        setupChannels(binding.getBinaryMessenger(), context);
    }

    @Override
    public void onDetachedFromActivity() {
        attachedToActivity = false;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // The handlers are cleared before the fields are nulled. onCancel unregisters the default
        // network callback, so no new network events are posted after detach.
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
        eventChannel.setStreamHandler(null);
        connectivityReceiver.onCancel(null);
        eventChannel = null;
        connectivityReceiver = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

    }

    private void setupChannels(BinaryMessenger messenger, Context context) {
        // These channel names are the contract with the Dart side: calls and events travel only on
        // these exact names.
        methodChannel = new MethodChannel(messenger, "com.tencent.rflutter.apm/base");
        methodChannel.setMethodCallHandler(methodCallHandler);

        eventChannel = new EventChannel(messenger, "com.tencent.rflutter.apm/connectivity");
        connectivityReceiver = new ConnectivityReceiver(context);
        eventChannel.setStreamHandler(connectivityReceiver);
    }

    /**
     * Dispatches on the method name and builds each answer on demand from the stored context.
     */
    private MethodChannel.MethodCallHandler methodCallHandler = new MethodChannel.MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            if (call.method.equals("getAppInfo")) {
                // In this map, appName and processName may be null, appVersion may be empty, and
                // appVersionCode is -1 when it can't be read. For example, an app whose package
                // info can't be read reports appVersion "" and appVersionCode -1.
                Map<String, Object> appInfo = new HashMap<>();
                appInfo.put("appName", AppInfoUtils.getAppName(context));
                appInfo.put("bundleId", AppInfoUtils.getPackageName(context));
                appInfo.put("appVersion", AppInfoUtils.getAppVersionName(context));
                appInfo.put("appVersionCode", AppInfoUtils.getAppVersionCode(context));
                appInfo.put("processName", AppInfoUtils.getProcessName(context));

                result.success(appInfo);
            } else if (call.method.equals("getDeviceInfo")) {
                result.success(DeviceInfoUtils.getDeviceInfo(context).toMap());
            } else if (call.method.equals("getDeviceStatus")) {
                result.success(DeviceInfoUtils.getDeviceStatus(context).toMap());
            } else if (call.method.equals("isAttachToContainer")) {
                result.success(attachedToActivity);
            } else if (call.method.equals("checkConnectivity")) {
                result.success(ConnectivityUtils.checkConnectivity(context));
            }
        }
    };
}
