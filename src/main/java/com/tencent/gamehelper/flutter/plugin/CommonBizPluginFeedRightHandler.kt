/*
 * Answers a Flutter call synchronously with whether the current user has moment super-admin
 * rights, ignoring the call's arguments.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.model.FeedRightManager
import com.tencent.native_channel.NativePlugin

internal object CommonBizPluginFeedRightHandler : (NativePlugin.MethodCall2) -> Any? {
    override fun invoke(call: NativePlugin.MethodCall2): Any? {
        return FeedRightManager.hasMomentSuperAdminRight()
    }
}
