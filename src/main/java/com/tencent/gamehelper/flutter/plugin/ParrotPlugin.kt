/*
 * Registers two synchronous Flutter methods whose handlers ignore their arguments and return fixed
 * values: true for saving and an empty string for reading.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.native_channel.NativePlugin

class ParrotPlugin : NativePlugin() {
    companion object {
        const val DEFAULT_VALUE = 0
    }
    override fun onRegisterMethodCallHandler() {
        registerSyncMethod("savePBDataToParrot") {
            // TODO: 保存PB数据到鹦鹉协议
            true
        }
        registerSyncMethod("getPBDataFromParrot") {
            // TODO: 从鹦鹉协议获取PB数据
            ""
        }
    }
}
