/*
 * Looks up the friends of a given user, optionally filtered by a keyword, and returns them to the
 * Flutter side as a list of plain maps. Each friend record becomes one map of 14 fixed keys.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.native_channel.NativePlugin.MethodCall2

import java.util.ArrayList
import java.util.HashMap

internal object AppFriendsHandler : (MethodCall2) -> Unit {
    override fun invoke(methodCall: MethodCall2) {
        val userId = methodCall.getLong("userId")
        val keyWord = methodCall.getArgument("keyWord") as String?
        val friends = AppContactManager.getInstance().getAppFriendsByUserId(userId, keyWord)
        // The list keeps the order the manager returns. An empty friend list gives an empty list,
        // not an error.
        val result = ArrayList<HashMap<String, Any?>>()
        for (friend in friends) {
            // The map keys are the contract with the Dart side. Renaming a key breaks the readers
            // there, even where it differs from the field name.
            val item = HashMap<String, Any?>()
            item["userId"] = friend.f_userId
            item["nickname"] = friend.f_nickname
            item["userLevel"] = friend.f_userLevel
            item["sex"] = friend.f_sex
            item["avatar"] = friend.f_avatar
            item["roleId"] = friend.f_mainRoleId
            item["roleName"] = friend.f_mainRoleName
            item["roleJob"] = friend.f_mainRoleJob
            item["roleDesc"] = friend.f_mainRoleDesc
            item["onlineStatus"] = friend.f_onlineStatus
            item["onlineDesc"] = friend.f_onlineDesc
            // The key "v" carries f_vipTips.
            item["v"] = friend.f_vipTips
            item["border"] = friend.f_border
            item["userExtInfo"] = friend.f_userExtInfo
            result.add(item)
        }
        methodCall.success2(result)
    }
}
