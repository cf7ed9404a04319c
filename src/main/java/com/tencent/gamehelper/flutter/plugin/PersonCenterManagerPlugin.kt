/*
 * Exposes person-centre operations to a native-channel caller by registering named handlers when
 * the plugin sets up its method-call handling. Asynchronous handlers pass the target user id to
 * PersonCenterManager and answer from its success or failure callback through success2, using the
 * uniform map built by response. Synchronous handlers return plain values read from the
 * friendship, remark and config stores. The header-background handler runs a coroutine on the
 * activity and answers with its own code/data map instead.
 */
package com.tencent.gamehelper.flutter.plugin

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.tencent.common.util.ktx.exceptionMessage
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.AppFriendShipManager
import com.tencent.gamehelper.manager.RemarkManager
import com.tencent.gamehelper.ui.personhomepage.newperson.PersonCenterManager
import com.tencent.native_channel.NativePlugin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PersonCenterManagerPlugin : NativePlugin() {

    companion object {
        /**
         * Argument key that every handler reads with getLong to identify the target user.
         */
        const val USER_ID = "userId"
    }

    /**
     * Every key is always present in the reply, and nulls become defaults. For example,
     * response(false, msg = null) yields isSuc false, msg "", canAdd false, canChat false and an
     * empty data map, so a null callback result (it?.canAdd) still reaches the caller as false.
     */
    private fun response(
        isSuc: Boolean,
        canAdd: Boolean? = false,
        canChat: Boolean? = false,
        msg: String? = null,
        data: Map<String, Any?>? = null
    ) = buildMap<String, Any?> {
        put("isSuc", isSuc)
        put("msg", msg ?: "")
        put("canAdd", canAdd ?: false)
        put("canChat", canChat ?: false)
        put("data", data ?: mutableMapOf<String, Any?>())
    }

    override fun onRegisterMethodCallHandler() {
        // The parent's registration runs before this plugin adds its own methods.
        super.onRegisterMethodCallHandler()

        // 1. 加好友
        registerMethod("addFriend") {
            val userId = getLong(USER_ID)
            PersonCenterManager.requestFollow(
                userId, onSuccess = {
                    success2(response(true, it?.canAdd, it?.canChat, it?.tip))
                },
                onFailure = {
                    success2(
                        response(false, msg = it?.msg)
                    )
                },
                showToast = false
            )
        }
        // 2. 删好友
        registerMethod("deleteFriend") {
            val userId = getLong(USER_ID)
            PersonCenterManager.delFriend(
                userId,
                onSuccess = {
                    success2(response(true, it?.canAdd, it?.canChat, null))
                },
                onFailure = {
                    success2(
                        response(false, msg = it?.msg)
                    )
                }
            )
        }
        // 3. 查询好友关系
        registerSyncMethod("getFriendRelation") {
            // The current account's id; both friendship lookups take the target first and self
            // second.
            val selfId = AccountManager.getUserIdAsLong()
            val targetId = getLong(USER_ID)
            // Blacklist is tested before friendship, so a user who is both maps to 2, not 1.
            val isBlacklisted =
                AppFriendShipManager.getInstance().isAppBlacklist(targetId, selfId)
            val isFriend = AppFriendShipManager.getInstance().isAppFriend(targetId, selfId)
            // 0: none, 1: friend, 2: blacklist
            if (isBlacklisted) 2 else if (isFriend) 1 else 0
        }
        // 4. 拉黑
        registerMethod("addBlackList") {
            val userId = getLong(USER_ID)
            PersonCenterManager.checkFollow(
                userId, onSuccess = {
                    success2(response(true, it?.canAdd, it?.canChat, null))
                },
                onFailure = {
                    success2(
                        response(false, msg = it?.msg)
                    )
                },
            )
        }
        // 5. 取消拉黑
        registerMethod("deleteBlackList") {
            val userId = getLong(USER_ID)
            PersonCenterManager.queryFriendState(
                userId,
                onSuccess = {
                    success2(response(true, it?.canAdd, it?.canChat, null))
                },
                onFailure = {
                    success2(
                        response(false, msg = it?.msg)
                    )
                }
            )
        }
        // 6. 查询是否拉黑
        registerSyncMethod("isBlacklist") {
            val selfId = AccountManager.getUserIdAsLong()
            val targetId = getLong(USER_ID)
            // Returns the Boolean directly rather than wrapping it in a response map.
            AppFriendShipManager.getInstance().isAppBlacklist(targetId, selfId)
        }
        // 7. 获取备注（同步方法）
        registerSyncMethod("getUserRemark") {
            val userId = getLong(USER_ID)
            // Whatever the remark store holds for this id is returned unchanged.
            RemarkManager.getInstance().getRemarkByUserId(userId)
        }
        // 8. 选图上传并更换头部背景
        registerMethod("pickImageUploadToChangeHeadBg") {
            val act = this@PersonCenterManagerPlugin.activity
            // The is-check smart-casts act to LifecycleOwner so lifecycleScope can be used below.
            // A null activity or a non-owner gets a failure reply, and nothing is launched.
            if (act == null || act !is LifecycleOwner) {
                success2(response(false, msg = "activity is null"))
                return@registerMethod
            }
            val helper = ChangeHeadBgHelper(
                act,
                this@PersonCenterManagerPlugin,
            )
            // The coroutine is tied to the activity's lifecycle, so if the activity is destroyed
            // first the work is cancelled and no reply is sent.
            act.lifecycleScope.launch(Dispatchers.Main) {
                val result = helper.pickImageAndUploadToCOS()
                // This reply uses code 0 or -1 rather than isSuc; on failure a missing exception
                // message becomes "".
                if (result.isSuccess) {
                    success2(buildMap<String, Any?> {
                        put("code", 0)
                        put("data", result.getOrNull())
                    })
                } else {
                    success2(buildMap<String, Any?> {
                        put("code", -1)
                        put("message", result.exceptionMessage() ?: "")
                    })
                }
            }
        }
        registerSyncMethod("getSettingBtnHasRedDot") {
            // Reads false when the flag has never been stored.
            ConfigStore.getInstance().getBooleanOrDefault("HOME_PAGE_SETTING_RED_POINT_IS_SHOW", false)
        }
        registerSyncMethod("clearSettingBtnHasRedDot") {
            // Writes false synchronously, so a following getSettingBtnHasRedDot call returns
            // false.
            ConfigStore.getInstance().putBooleanSync("HOME_PAGE_SETTING_RED_POINT_IS_SHOW", false)
        }
    }
}
