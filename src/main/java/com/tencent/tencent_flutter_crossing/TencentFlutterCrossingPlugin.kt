/*
 * Exposes logger setup to Dart over the tencent_flutter_crossing channel. Attaching registers the
 * handler and stores the application context, and detaching unregisters it and drops the context.
 * An initLogger call reads its arguments and runs FlutterCrossingLogger.initLogger.
 */
package com.tencent.tencent_flutter_crossing

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** TencentFlutterCrossingPlugin */
class TencentFlutterCrossingPlugin: FlutterPlugin, MethodCallHandler {

  private lateinit var channel : MethodChannel
  private var context : Context? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "tencent_flutter_crossing")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    context = null
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "initLogger") {
      // The context is null before attach or after detach, and the call then fails with error code
      // engine not bind.
      val cxt = context
      if (cxt == null) {
        result.error("engine not bind", null, null)
        return
      }
      // Missing arguments fall back to the logger's defaults, except dir, which becomes an empty
      // string. For example, a call carrying only keep = 3 logs to both console and file and keeps
      // 3 days.
      val console: Boolean = call.argument("console") ?: true
      val file: Boolean = call.argument("file") ?: true
      val dir: String = call.argument("dir") ?: ""
      val keep: Int = call.argument("keep") ?: 10
      val ret = FlutterCrossingLogger.initLogger(cxt, console, file, dir, keep)
      if (ret) {
        result.success("init success")
      } else {
        result.error("init error", null, null)
      }
    } else {
      result.notImplemented()
    }
  }
}
