/*
 * Creates one ChatView per Flutter platform view id and passes along the creation arguments,
 * decoded by StandardMessageCodec, as a map.
 */
package com.tencent.gamehelper.flutter.ChatView

import android.content.Context
import android.util.Log
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class ChatViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    companion object {
        private const val TAG = "ChatViewFactory"
    }

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        @Suppress("UNCHECKED_CAST")
        val creationParams = args as Map<String, Any>?
        Log.d(TAG, "create viewId=$viewId context=${context?.javaClass?.simpleName}@${context?.hashCode()} argsKeys=${creationParams?.keys}")
        // A null context throws here, and arguments that are not a map throw on the cast above.
        return ChatView(context!!, viewId, creationParams)
    }
}
