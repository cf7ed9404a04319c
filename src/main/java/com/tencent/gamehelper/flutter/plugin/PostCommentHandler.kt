/*
 * Builds the request parameters for posting a comment on an info item, and returns them as the
 * call result.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.netscene.PostCommentScene
import com.tencent.native_channel.NativePlugin.MethodCall2

import java.util.HashMap

internal object PostCommentHandler : (MethodCall2) -> Any? {
    override fun invoke(methodCall: MethodCall2): Any? {
        val iInfoId = methodCall.getLong("iInfoId")
        val text = methodCall.getArgument("text") as String?
        val params = HashMap<String, Any?>()
        // The second argument is always 0L here. The nullable text is passed on as is.
        PostCommentScene.fillParams(iInfoId, 0L, text, params)
        return params
    }
}
