/*
 * Switches the home screen to a tab by sending a jump payload through JumpRouter.
 */
package com.tencent.gamehelper.transfer

import android.content.Context
import com.tencent.common.util.ktx.toJsonObject
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.router.JumpRouter

object HomeTabRouter {
    // 定义每个tab的参数
    private val tabParams = mapOf(
        HomeTabType.INFO.value to TabParams(
            subTabName = null,
            notificationId = EventId.ON_OPEN_DEFAULT_TAB_FROEM_MAIN,
            subTabNotificationId = null
        ),
        HomeTabType.MINE.value to TabParams(
            subTabName = null,
            notificationId = null,
            subTabNotificationId = EventId.ON_SWITCH_PERSON_CENTER_SUB_TAB
        )
    )
    fun openHomeTab(
        context: Context, 
        tabType: HomeTabType,
        subTabName: String?
    ) {
        // Payload shape is {type: 10019, param: {type: tab value, subTabName}}; e.g. MINE with
        // subTabName "works" gives param {type: 10015, subTabName: "works"}. A null subTabName
        // stays in the map as a null entry.
        val jsonStr = mapOf(
            "type" to 10019,
            "param" to mapOf(
                "type" to tabType.value,
                "subTabName" to subTabName
            )
        )
        JumpRouter.jumpWithJsonObject(context, jsonStr.toJsonObject())
    }
}
