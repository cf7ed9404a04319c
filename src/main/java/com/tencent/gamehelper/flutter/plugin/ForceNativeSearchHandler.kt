/*
 * Turns forced native search on or off in the router interceptor, based on a Flutter argument.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.RouterInterceptManager
import com.tencent.native_channel.NativePlugin.MethodCall2

internal object ForceNativeSearchHandler : (MethodCall2) -> Unit {
    override fun invoke(methodCall: MethodCall2) {
        // A missing "enable" means false. A value that is not a Boolean throws ClassCastException.
        val enable = (methodCall.getArgument("enable") ?: false) as Boolean
        RouterInterceptManager.setForceNativeSearch(enable)
        methodCall.success2(true)
    }
}
