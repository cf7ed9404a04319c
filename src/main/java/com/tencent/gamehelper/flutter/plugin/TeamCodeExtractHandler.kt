/*
 * Returns the team codes found in a text, by delegating to TeamCodeUtil.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.utils.TeamCodeUtil
import com.tencent.native_channel.NativePlugin.MethodCall2

internal object TeamCodeExtractHandler : (MethodCall2) -> Any? {
    override fun invoke(methodCall: MethodCall2): Any? {
        // A missing "content" is passed on as null.
        val content = methodCall.getArgument("content") as String?
        return TeamCodeUtil.extractTeamCodes(content)
    }
}
