/*
 * Serves circle data to the caller through two registered methods. The synchronous one reads a
 * cached circle by id and returns its icon, name, new moment count and a bracketed list of member
 * icons. The asynchronous one asks CircleMomentManager to join a circle for the current user and
 * replies when the join listener reports back.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.manager.CircleMomentManager
import com.tencent.gamehelper.model.RecommentCircle
import com.tencent.native_channel.NativePlugin
import com.tencent.wegame.common.context.ContextHolder

class CircleManager() :NativePlugin() {
    companion object {
        const val NAME = "CircleManager"
    }

    override fun onRegisterMethodCallHandler() {
        //同步获取圈子详细信息
        registerSyncMethod("getCircleByIdFromCache") { methodCall ->
            val cleId = (methodCall.getArgument("id") as String?) ?: "0"
            // The id defaults to "0" when absent; a non-numeric id makes toLong throw. An uncached
            // circle returns null.
            val checkEntity = CircleMomentManager.getInstance(ContextHolder.getContext()).getCircleByid(cleId.toLong())
                ?: return@registerSyncMethod null

            val retMap = HashMap<String, Any>()
            retMap["icon"] = checkEntity.icon
            retMap["name"] = checkEntity.name
            retMap["newMomentNum"] = checkEntity.newMomentNum
            // Each user icon is wrapped in quotes and joined with ", "; a null talentlist leaves
            // the text null, so the field becomes "[null]".
            var activeList = checkEntity.talentlist?.joinToString { "\"${it.userIcon}\""}
            activeList = "[$activeList]"
            retMap["activeList"] = activeList

            return@registerSyncMethod retMap
        }
        //调用回答回答问题，获取自动加入圈子信息
        registerMethod("answerQuestionsToJoinCircle") {methodCall ->
            val cleId = methodCall.getLong("cleId")
            val gameId = methodCall.getLong("gameId")
            val act = BaseActivity.getCurrentActivity()
            CircleMomentManager.getInstance(act).joinCircle(act, gameId, cleId, AccountManager.getUserIdAsLong(), object : CircleMomentManager.OnRequestJoinCircleListener {
                override fun onFaialed(code: Int, resultmsg: String?) {
                    // Failures report isSuccess false with the server message; the code is not
                    // passed on.
                    methodCall.success2(mapOf("isSuccess" to false, "msg" to resultmsg))
                }

                override fun onSucess(circle: RecommentCircle?, resultmsg: String?) {
                    if (circle != null ) {
                        // Success reports the circle's isIn flag rather than a fixed true.
                        methodCall.success2(mapOf("isSuccess" to circle.isIn))
                    }
                    else {
                        methodCall.success2(mapOf("isSuccess" to false, "msg" to "加入失败"))
                    }

                }
            })
        }
    }
}
