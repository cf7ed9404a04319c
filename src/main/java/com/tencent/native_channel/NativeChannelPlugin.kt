/*
 * Bridges Flutter to a set of native modules. One method channel takes calls named "module.method"
 * and hands them to a NativePluginHolder, and one event channel lets native code push data to Dart
 * through emitEvent. Flutter engine and activity lifecycle callbacks, and activity results, go to
 * the same holder, which passes them on to every loaded module. A second holder in the companion
 * is also attached to each engine. Channels are only created in onAttachedToEngine, so no call
 * reaches a module before that.
 */
package com.tencent.native_channel

import android.content.Context
import android.content.Intent
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/** channels实现 */
class NativeChannelPlugin() :
    FlutterPlugin, ActivityAware, PluginRegistry.ActivityResultListener {

    /**
     * Per-instance holder; setting its plugin to this instance lets code holding the holder reach
     * this plugin.
     */
    private val holder = NativePluginHolder().apply { plugin = this@NativeChannelPlugin }
    private var methodChannel: MethodChannel? = null
    private var eventChannel: EventChannel? = null
    private var eventSink: EventChannel.EventSink? = null

    /**
     * Set on each activity attach and cleared on detach; read-only from outside.
     */
    var activityBinding: ActivityPluginBinding? = null
        private set
    var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null
        private set

    companion object {
        private const val TAG = "NativeChannelPlugin"

        /**
         * Runs NativeChannelInit.init() when the companion is initialized; it is declared first,
         * so it runs before sharedHolder is created.
         */
        init {
            // 初始化插件
            NativeChannelInit.INSTANCE.init()
        }

        private val sharedHolder = NativePluginHolder()

        fun getSharedHolder() = sharedHolder
    }

    /**
     * MethodChannel消息响应
     */
    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (NativePluginRegistry.isDebugEnabled()) {
            Log.d(TAG, "onMethodCall call:${call.method}")
        }
        // "camera.open" splits into ["camera", "open"] and dispatches module camera, method open;
        // "a.b.c" uses only a and b; "ping" has one part and is answered notImplemented.
        val method = call.method.split("\\.".toRegex()).toTypedArray()
        if (method.size >= 2) {
            holder.dispatchMethodCall(method[0], method[1], call.arguments, MethodResultAdapter(result))
        } else {
            result.notImplemented()
        }
    }

    private fun setupChannels(messenger: BinaryMessenger, context: Context) {
        methodChannel = MethodChannel(messenger, "native_channel_method")
        methodChannel?.setMethodCallHandler { call, result ->
            handleMethodCall(call, result)
        }
        eventChannel = EventChannel(messenger, "native_channel_event")
        eventChannel?.setStreamHandler(object : EventChannel.StreamHandler {

            override fun onCancel(args: Any?) {
                Log.d(TAG, "onEventChannelCancel args:$args")
            }

            // The sink stored here is the one emitEvent writes to; until Dart listens it stays
            // null.
            override fun onListen(args: Any?, events: EventChannel.EventSink?) {
                Log.d(TAG, "onEventChannelListen args:$args")
                updateEventSink(events)
            }
        })
    }

    private fun teardownChannels() {
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
        eventChannel?.setStreamHandler(null)
        eventChannel = null
        eventSink = null
    }

    /**
     * If no Dart listener has subscribed, an error is logged and the data is dropped without being
     * queued.
     */
    fun emitEvent(data: Any) {
        if (eventSink == null) {
            Log.e(TAG, "emitEventData error, eventSink is null")
        }
        eventSink?.success(data)
    }

    fun updateEventSink(sink: EventChannel.EventSink?) {
        eventSink = sink
    }

    /**
     * Every result goes to the holder, which routes it by the plugin id packed into requestCode;
     * true is returned whether or not a module matched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (NativePluginRegistry.isDebugEnabled()) {
            Log.d(TAG, "onActivityResult requestCode:$requestCode, resultCode:$resultCode, data:${data?.extras}")
        }
        holder.dispatchActivityResult(requestCode, resultCode, data)
        return true
    }

    /**
     * 加入activity
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        if (NativePluginRegistry.isDebugEnabled()) {
            Log.d(TAG, "onAttachedToActivity:$binding")
        }
        // Registering here is what makes onActivityResult receive results;
        // onReattachedToActivityForConfigChanges registers again on its new binding.
        binding.addActivityResultListener(this)
        activityBinding = binding
        // Modules learn of a first attach through onAttachedToActivity.
        holder.reattachActivity(binding)
    }

    /**
     * 加入flutter_engine
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Log.d(TAG, "onAttachedToEngine")
        pluginBinding = binding
        val messenger = binding.binaryMessenger
        val context = binding.applicationContext
        setupChannels(messenger, context)
        holder.attachToEngine(binding)
        // The shared companion holder also attaches to every engine, so its context is the
        // applicationContext of the latest engine.
        getSharedHolder().attachToEngine(binding)
    }

    /**
     * 从activity上断开
     */
    override fun onDetachedFromActivity() {
        if (NativePluginRegistry.isDebugEnabled()) {
            Log.d(TAG, "onDetachedFromActivity")
        }
        holder.detachFromActivity()
        activityBinding?.removeActivityResultListener(this)
        activityBinding = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        if (NativePluginRegistry.isDebugEnabled()) {
            Log.d(TAG, "onDetachedFromActivityForConfigChanges")
        }
        holder.detachFromActivityForConfigChanges()
        activityBinding?.removeActivityResultListener(this)
        activityBinding = null
    }

    /**
     * 从flutter engine上断开
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        if (NativePluginRegistry.isDebugEnabled()) {
            Log.d(TAG, "onDetachedFromEngine:$binding")
        }
        teardownChannels()
        holder.detachFromEngine(binding)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        if (NativePluginRegistry.isDebugEnabled()) {
            Log.d(TAG, "onReattachedToActivityForConfigChanges:$binding")
        }
        binding.addActivityResultListener(this)
        activityBinding = binding
        holder.reattachActivityForConfigChanges(binding)
    }

    /**
     * Wraps Flutter's Result so modules depend only on NativePlugin.MethodResult; each call is
     * forwarded unchanged.
     */
    private class MethodResultAdapter(
        private val result: MethodChannel.Result,
    ) : NativePlugin.MethodResult {
        override fun success(result: Any?) {
            this.result.success(result)
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            this.result.error(errorCode, errorMessage, errorDetails)
        }

        override fun notImplemented() {
            this.result.notImplemented()
        }
    }
}
