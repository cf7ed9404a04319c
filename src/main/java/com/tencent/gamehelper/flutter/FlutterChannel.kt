/*
 * Bridges native code to Dart over a single MethodChannel named CHANNEL_NAME. Both invokeMethod
 * overloads end in the engine-based one, which builds a fresh MethodChannel on the engine's binary
 * messenger for each call. snapshot builds on them and turns the Dart reply into a Bitmap.
 */
package com.tencent.gamehelper.flutter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

object FlutterChannel {
    const val CHANNEL_NAME = "bbe_flutter_proxy_plugin"
    const val TAG = "FlutterChannel"

    /**
     * Invoke a method on the Flutter host through MethodChannel.
     *
     * @param flutterFragment The FlutterFragment containing the engine
     * @param method Full method name
     * @param arguments Method parameters
     * @param result Result callback
     */
    @JvmStatic
    fun invokeMethod(
        flutterFragment: FlutterFragment,
        method: String,
        arguments: Map<String, Any?>?,
        result: MethodChannel.Result?
    ) {
        // The fragment must already have an engine; if flutterEngine is null, the !! throws
        // NullPointerException.
        val engine = flutterFragment.flutterEngine!!
        invokeMethod(engine, method, arguments, result)
    }

    @JvmStatic
    fun invokeMethod(flutterEngine: FlutterEngine, method: String, arguments: Map<String, Any?>?, result: MethodChannel.Result?) {
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_NAME).invokeMethod(method, arguments, result)
    }

    /**
     * Request a screenshot from the Flutter layer via an internal MethodChannel call.
     *
     * @param flutterFragment The FlutterFragment instance
     * @param callback Receives the decoded Bitmap or null
     */
    @JvmStatic
    fun snapshot(flutterFragment: FlutterFragment, callback: ((Bitmap?) -> Unit)?) {
        FlutterChannel.invokeMethod(flutterFragment, "common.snapshot", null, object : MethodChannel.Result {
            override fun success(result: Any?) {
                // Only a ByteArray reply is decoded. Any other type, an error or a missing Dart
                // handler all hand null to the callback, and BitmapFactory also returns null for
                // bytes it cannot decode.
                if (result is ByteArray) {
                    val bitmap = BitmapFactory.decodeByteArray(result, 0, result.size)
                    callback?.invoke(bitmap)
                } else {
                    callback?.invoke(null)
                }
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                callback?.invoke(null)
            }

            override fun notImplemented() {
                callback?.invoke(null)
            }
        })
    }
}
