/*
 * Turns an error callback into the same background red point update as the success path.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.netscene.ErrorInfo
import com.tencent.native_channel.NativePlugin.MethodCall2

internal class RedPointErrorHandler(
    private val plugin: CommonBizPlugin,
    private val methodCall: MethodCall2,
    private val gameId: Int
) : (ErrorInfo) -> Unit {
    /**
     * The ErrorInfo is not inspected. The count is read later through RedPointCountProviderError.
     */
    override fun invoke(errorInfo: ErrorInfo) {
        plugin.runRedPointOnBackground(methodCall, RedPointCountProviderError(gameId))
    }
}
