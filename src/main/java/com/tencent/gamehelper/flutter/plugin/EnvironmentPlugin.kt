/*
 * Tells Flutter which server environment is active, as a numeric code, and whether
 * EnvironmentManager allows switching it, through two synchronous channel methods.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.env.ServerEnvironment
import com.tencent.native_channel.NativePlugin

class EnvironmentPlugin : NativePlugin() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onRegisterMethodCallHandler() {
        // 0默认值 1生产环境 2测试环境 3预发布环境 4开发环境
        registerSyncMethod("getEnviromentType") {
            // The when has no else branch, so it covers every ServerEnvironment value, and each
            // one maps to a code from 1 to 4.
            return@registerSyncMethod when(EnvironmentManager.getEnvironment()) {
                ServerEnvironment.Release -> 1
                ServerEnvironment.Test -> 2
                ServerEnvironment.Pre -> 3
                ServerEnvironment.Dev -> 4
            }
        }

        registerSyncMethod("isDebug") {
            // The answer is whether the environment is switchable, not the build type.
            return@registerSyncMethod EnvironmentManager.isSwitchable()
        }
    }

}
