/*
 * Returns the stored boolean flag under "IS_NEED_REPORT_INFO" from the default MMKV preferences.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.global.MmkvPrefs
import com.tencent.native_channel.NativePlugin.MethodCall2

internal object NeedReportInfoHandler : (MethodCall2) -> Any? {
    override fun invoke(methodCall: MethodCall2): Any? {
        return MmkvPrefs.getDefault().getBoolean4("IS_NEED_REPORT_INFO")
    }
}
