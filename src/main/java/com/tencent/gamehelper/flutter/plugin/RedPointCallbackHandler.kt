/*
 * Turns a notify-counts callback into a background red point update for one game.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.view.MessageRepo
import com.tencent.native_channel.NativePlugin.MethodCall2

internal class RedPointCallbackHandler(
    private val plugin: CommonBizPlugin,
    private val methodCall: MethodCall2,
    private val gameId: Int
) : (MessageRepo.NotifyCounts?) -> Unit {
    /**
     * The passed counts are not read. The unread count comes from the provider when
     * runRedPointOnBackground invokes it.
     */
    override fun invoke(it: MessageRepo.NotifyCounts?) {
        plugin.runRedPointOnBackground(methodCall, RedPointCountProviderCallback(gameId))
    }
}
