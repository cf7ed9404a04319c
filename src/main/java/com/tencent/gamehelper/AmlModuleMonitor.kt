/*
 * Times each module's creation as a launch span named "AML." plus the module name, under the label
 * "t1.app.aml", and logs the measured cost. Null modules are skipped in both callbacks.
 */
package com.tencent.gamehelper

import android.app.Application
import android.util.Log
import com.tencent.bible.aml.Module
import com.tencent.bible.aml.ModuleListener
import com.tencent.gamehelper.bugly.GHAppLaunchMonitor

/**
 * 登加载监控，例如：业务侧模块初始化的耗时监控等
 */
class AmlModuleMonitor : ModuleListener() {
    override fun beforeCreate(module: Module?, application: Application?) {
        module ?: return
        GHAppLaunchMonitor.startSpan(
            "AML."+module.moduleName,
            "t1.app.aml")
    }

    override fun afterCreate(module: Module?, costTime: Long, application: Application?) {
        module ?: return
        // The span name must match the one built in beforeCreate so that this call closes it.
        GHAppLaunchMonitor.endSpan("AML."+module.moduleName)
        Log.i("ModuleMonitor", "module[${module.moduleName}] init cost $costTime ms")

    }

    companion object

}
