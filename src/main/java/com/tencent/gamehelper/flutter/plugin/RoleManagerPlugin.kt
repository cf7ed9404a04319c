/*
 * Lets the channel's caller read and choose game roles. Most handlers resolve a game id first,
 * where 0 means "use the current game". They then query the RoleManager singleton and flatten each
 * Role into a string-keyed map with roleToMap. refreshRoles is the only asynchronous handler: it
 * starts RoleRepo.requestRoleList and replies only when one of its callbacks fires. On success the
 * reply carries code 0; on failure it carries the error's code and message. The plugin holds no
 * state; everything lives in the GameManager and RoleManager singletons.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.game.GameRegistry
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.RoleManager
import com.tencent.gamehelper.model.Role
import com.tencent.gamehelper.netscene.RoleRepo
import com.tencent.native_channel.NativePlugin

class RoleManagerPlugin : NativePlugin() {

    companion object {
        /**
         * Marks an absent or zero gameId or roleId coming from the call.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * A non-zero sub-game id takes precedence. When the sub-game id is 0, the game id falls back
     * to GameRegistry's current game.
     */
    private fun currentGameId(): Int {
        val currentSubGameId = GameManager.getInstance().currentSubGameId
        return if (currentSubGameId != 0) currentSubGameId else GameRegistry.getCurrentGameId()
    }

    /**
     * A null role maps to null, so the caller gets null rather than an empty map.
     */
    private fun roleToMap(role: Role?): Map<String, Any?>? {
        role ?: return null
        // Keys do not always mirror field names: "level" comes from f_stringLevel and
        // "originalRoleId" from f_newOriginalRoleId.
        return mapOf(
            "roleId" to role.f_roleId,
            "gameId" to role.f_gameId,
            "uin" to role.f_uin,
            "accountType" to role.accountType,
            "roleName" to role.f_roleName,
            "level" to role.f_stringLevel,
            "areaId" to role.f_areaId,
            "areaName" to role.f_areaName,
            "serverId" to role.f_serverId,
            "serverName" to role.f_serverName,
            "isMain" to role.f_main,
            "roleIcon" to role.f_roleIcon,
            "common" to role.f_common,
            "vest" to role.f_vest,
            "display" to role.f_display,
            "isMainRole" to role.f_isMainRole,
            "isLoginUin" to role.f_isLoginUin,
            "receive" to role.f_receive,
            "roleJob" to role.f_roleJob,
            "roleDesc" to role.f_roleDesc,
            "originalRoleId" to role.f_newOriginalRoleId,
            "openId" to role.f_openId,
            "roleText" to role.f_roleText,
            "honorIcon" to role.f_honorIcon,
            "uuid" to role.f_uuid,
            "warZone" to role.f_warZone,
            "gameName" to role.f_gameName,
            "equipLevel" to role.f_equipLevel
        )
    }

    override fun onRegisterMethodCallHandler() {

        //获取当前角色
        registerSyncMethod("getCurrentRole") { call ->
            val typeName = call.getArgument<String>("typeName")
            var gameId = call.getInt("gameId")
            if (gameId == DEFAULT_VALUE) {
                gameId = currentGameId()
            }
            // With no typeName, the role is chosen from the game's role list. With a typeName, it
            // is the last role saved for that module by setRoleByModule.
            val role = if (typeName.isNullOrEmpty()) {
                val roles = RoleManager.getInstance().getRolesByGameId(gameId)
                // Prefers the role flagged as main. If none is flagged, it takes the last one:
                // with three roles and none main, the third is returned. An empty list gives null.
                roles.firstOrNull { it.f_isMainRole } ?: roles.lastOrNull()
            } else {
                RoleManager.getLastUsedRole(gameId, typeName)
            }
            roleToMap(role)
        }

        //设置某个模块使用的角色
        registerSyncMethod("setRoleByModule") { call ->
            val typeName = call.getArgument<String>("typeName")
            var gameId = call.getInt("gameId")
            val roleId = call.getLong("roleId")
            // Nothing is saved unless roleId is positive or a typeName is given.
            if (roleId > DEFAULT_VALUE.toLong() || (!typeName.isNullOrEmpty())) {
                if (gameId == DEFAULT_VALUE) {
                    gameId = currentGameId()
                }
                val role = RoleManager.getInstance().getRoleByRoleId(roleId)
                // An unknown roleId saves nothing and raises no error.
                if (role != null) {
                    RoleManager.saveLastUsedRole(role, gameId, typeName)
                }
            }
            // The reply is always null, whether or not a role was saved.
            null
        }

        //获取某个游戏的主角色
        registerSyncMethod("getMainRole") { call ->
            var gameId = call.getInt("gameId")
            if (gameId == DEFAULT_VALUE) {
                gameId = currentGameId()
            }
            roleToMap(RoleManager.getInstance().getMainRoleByGameId(gameId))
        }

        //获取某个游戏的所有角色
        registerSyncMethod("getRolesByGameId") { call ->
            var gameId = call.getInt("gameId")
            if (gameId == DEFAULT_VALUE) {
                gameId = currentGameId()
            }
            // mapNotNull drops any null roles in the list.
            RoleManager.getInstance().getRolesByGameId(gameId).mapNotNull { roleToMap(it) }
        }

        //刷新游戏角色
        registerMethod("refreshRoles") { call ->
            var gameId = call.getInt("gameId")
            if (gameId == DEFAULT_VALUE) {
                // Unlike the other handlers, a 0 here is replaced only by currentSubGameId,
                // without the GameRegistry fallback.
                gameId = GameManager.getInstance().currentSubGameId
            }
            // If no game item matches the id, a null game name is passed to the request.
            val gameItem = GameManager.getInstance().getGameItemById(gameId)
            RoleRepo.requestRoleList(
                gameId,
                gameItem?.f_gameName,
                AccountManager.getUin(),
                {
                    // This reply is sent from the request's success callback, so the caller waits
                    // for the network round trip.
                    call.success(mutableMapOf("code" to 0))
                },
                {
                    // Failures are also reported through success. The caller tells them apart by
                    // the non-zero code, and a null message is sent as an empty string.
                    call.success(
                        mutableMapOf(
                            "code" to it.code,
                            "msg" to (it.msg ?: "")
                        )
                    )
                }
            )
        }

    }

}
