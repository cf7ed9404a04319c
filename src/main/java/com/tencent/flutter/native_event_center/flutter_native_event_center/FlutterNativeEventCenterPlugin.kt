/*
 * Connects a Flutter message channel to FlutterNativeEventProxy. On attach it opens the channel
 * with StandardSerializableCodec, handles its messages and registers it with the proxy; each
 * incoming message is forwarded to the proxy and answered with "done". On detach the handler is
 * cleared and that same channel instance is unregistered.
 */
package com.tencent.flutter.native_event_center.flutter_native_event_center

import android.util.Log
import androidx.annotation.Keep
import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MessageCodec

@Keep
class FlutterNativeEventCenterPlugin : FlutterPlugin, BasicMessageChannel.MessageHandler<Any?> {

    companion object{
        val TAG = "FlutterNativeEvent"
    }

    /**
     * Set in onAttachedToEngine; reading it before then, as a detach without an attach would,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var channel : BasicMessageChannel<Any?>

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Log.d(TAG,"FlutterNativeEventCenterPlugin onAttachedToEngine")
        channel = BasicMessageChannel(
                flutterPluginBinding.binaryMessenger,
                "com_tencent_flutter_native_event_center",
                StandardSerializableCodec() as MessageCodec<Any?>
        )
        channel.setMessageHandler(this)
        FlutterNativeEventProxy.getInstance().registerBasicMessageChannel(this.channel)
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMessageHandler(null)
        FlutterNativeEventProxy.getInstance().unRegisterBasicMessageChannel(this.channel)
    }

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        Log.d(TAG,"receive flutter message=$message;reply=$reply")
        FlutterNativeEventProxy.getInstance().handlerFlutterEvent(message)
        // The reply is sent after the proxy call returns, whatever the proxy did with the message.
        reply.reply("done")
    }
}
