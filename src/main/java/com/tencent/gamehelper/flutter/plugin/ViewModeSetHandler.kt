/*
 * Stores the home view mode sent from Flutter in HomeViewPrefs and returns null.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.global.HomeViewPrefs
import com.tencent.native_channel.NativePlugin.MethodCall2

internal object ViewModeSetHandler : (MethodCall2) -> Any? {
    override fun invoke(methodCall: MethodCall2): Any? {
        // "mode" is read as an Int and written with no range check.
        HomeViewPrefs.setViewMode(methodCall.getInt("mode"))
        return null
    }
}
