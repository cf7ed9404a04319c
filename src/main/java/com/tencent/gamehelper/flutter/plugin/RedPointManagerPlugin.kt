/*
 * Exposes red-point state to the channel's caller through four named methods, each reading its
 * arguments from the call and handing off to RedPointManager or PrivilegeSetRedManager. The plugin
 * keeps no state of its own. Only getSecondaryLevelPoints replies explicitly through call.success;
 * the sync handlers yield their lambda's last expression.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.redpoint.PrivilegeSetRedManager
import com.tencent.gamehelper.redpoint.RedPointManager
import com.tencent.native_channel.NativePlugin

class RedPointManagerPlugin : NativePlugin() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onRegisterMethodCallHandler() {
        super.onRegisterMethodCallHandler()

        //通过一级模块id获取所有二级模块的有红点的信息
        registerMethod(
            "getSecondaryLevelPoints",
            { call ->
                val firstLevelId = call.getArgument("firstLevelId") as String? ?: ""
                // A null result from the manager becomes an empty list, so the caller always
                // receives a list and never null.
                val secondaryLevels =
                    RedPointManager.getRedPointsByFirstLevel(firstLevelId)
                        ?: emptyList()
                // Each secondary-level entry is flattened with toMap so that it can be sent across
                // the channel as plain maps.
                val result = secondaryLevels.map { it?.toMap() }
                call.success(result.toMutableList())
            }
        )

        //清除某个二级模块的红点
        registerSyncMethod(

            "clearSecondaryLevelPoints",
            { call ->
                val firstLevelId = call.getArgument("firstLevelId") as String? ?: ""
                // Missing ids arrive as empty strings rather than null, so the manager is never
                // called with null.
                val secondaryLevelId = call.getArgument("secondaryLevelId") as String? ?: ""
                RedPointManager.clearSecondaryRedPoint(firstLevelId,secondaryLevelId)
            }

        )

        //获取我的特权-个人中心tab 红点状态
        registerSyncMethod(
            "getShowPrivilegeRedPoint",
            { call ->
                PrivilegeSetRedManager.getRedPointList()
            }
        )

        //清除我的特权-个人中心tab 红点状态
        registerSyncMethod(
            "clearPrivilegeRedPoint",
            { call ->
                val type = call.getInt("type")
                // The type comes in as an int from the call and is passed through unchanged.
                PrivilegeSetRedManager.clearRedPoint(type)
            }
        )

    }

}
