/*
 * Answers whether the current user administers a circle, looked up by its id.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.manager.CircleManager
import com.tencent.native_channel.NativePlugin.MethodCall2

internal object CircleAdminHandler : (MethodCall2) -> Any? {
    override fun invoke(methodCall: MethodCall2): Any? {
        // momentId is read but not used for the check
        val momentId = methodCall.getLong("momentId")
        val cleId = methodCall.getLong("cleId")
        val circle = CircleManager.getInstance().getCirclesByCircleId(cleId)
        // The answer is true only when the circle is found and f_adminLevel is above 0. A missing
        // circle or a level of 0 gives false.
        return circle != null && circle.f_adminLevel > 0
    }
}
