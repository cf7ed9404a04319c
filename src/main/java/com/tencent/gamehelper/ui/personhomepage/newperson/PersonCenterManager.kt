/*
 * Runs the relationship actions for the person home page: deleting a friend, removing a fan,
 * following, checking follow and friend state, loading home page info and fetching a QR code. Each
 * public call builds a network scene, attaches a callback and sends it with priority through
 * SceneCenter. The callback posts back to the main thread, where a handler treats type 0 with code
 * 0 as success and anything else as a failure that carries the code and message. Deleting a friend
 * and querying friend state both chain a second StrangersScene request for the current game before
 * onSuccess runs, and pass along the canAdd and canChat flags from the first response. Follow
 * changes are also broadcast as ON_INFO_FOLLOW_USER_CHANGE events.
 */
package com.tencent.gamehelper.ui.personhomepage.newperson

import android.text.TextUtils
import android.util.Log
import com.tencent.bible.utils.BibleUtils
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.netscene.AddBlacklistScene
import com.tencent.gamehelper.netscene.AddFriendScene
import com.tencent.gamehelper.netscene.BaseRequester
import com.tencent.gamehelper.netscene.DelBeFriend
import com.tencent.gamehelper.netscene.DeleteBlacklistScene
import com.tencent.gamehelper.netscene.DeleteFriendScene
import com.tencent.gamehelper.netscene.ErrorInfo
import com.tencent.gamehelper.netscene.GetUserInfo
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.netscene.StrangersScene
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.gamehelper.ui.personhomepage.HomePageRequester
import com.tencent.gamehelper.view.TGTToast
import org.json.JSONObject

object PersonCenterManager {
    
    /**
     * 删除好友(从我方视角)
     *
     * @param userId 被删除的用户id
     */
    @JvmStatic
    fun delFriend(userId: Long, onSuccess: ((UserRelationResult?) -> Unit)?, onFailure: ((ErrorInfo?) -> Unit)?) {
        val scene = DeleteFriendScene(userId)
        scene.setCallback { type: Int, code: Int, msg: String?, json: JSONObject?, scene: Any? ->
            MainThreadHandler.getSharedInstance().post { handleDelFriend(userId, json, type, code, onSuccess, onFailure, msg) }
        }
        SceneCenter.getInstance().sendWithPriority(scene)
    }

    private fun handleDelFriend(userId: Long, json: JSONObject?, type: Int, code: Int, onSuccess: ((UserRelationResult?) -> Unit)?, onFailure: ((ErrorInfo?) -> Unit)?, msg: String?) {
        Log.d("PersonCenterManager", "delFriend id:$userId, data:$json")
        // On success, listeners first learn that the user is unfollowed (follow 0); the event
        // fires before the friendship re-query, so it is sent even if that later request fails.
        if (type == 0 && code == 0) {
            val data = json?.optJSONObject("data")
            // optBoolean gives false for a missing key, and these values are null only when data
            // itself is absent, so the flags are nullable.
            val canChat = data?.optBoolean("canChat")
            val canAdd = data?.optBoolean("canAdd")
            try {
                val jsonObject = JSONObject()
                jsonObject.put("follow", 0)
                jsonObject.put("userId", userId)
                EventCenter.getInstance().postEventWithData(EventId.ON_INFO_FOLLOW_USER_CHANGE, jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // onSuccess is not called here; it comes from the StrangersScene reply, which carries
            // the flags read above.
            queryFriendShip(AccountMgr.getInstance().getCurrentGameId(), onSuccess, onFailure, canAdd, canChat)
        } else {
            onFailure?.invoke(ErrorInfo(code, msg, null))
        }
    }

    /**
     * 获取二维码
     */
    fun fetchQrCode(onSuccess: ((Any?) -> Unit)? = null, onFailure: ((ErrorInfo?) -> Unit)? = null) {
        // Both callbacks default to null, so a bare call only fires the request.
        BaseRequester.request("/game/qrcode", onSuccess = onSuccess, onFailure = onFailure)
    }

    /**
     * 获取用户主页信息.
     *
     * @param source 场景来源
     */
    @JvmStatic
    fun getUserInfo(userId: Long, source: Int, suc: (HomepageConfig) -> Unit, onFailure: ((ErrorInfo?) -> Unit)?) {
        val scene = GetUserInfo(userId, source)
        scene.setCallback { type: Int, code: Int, msg: String?, json: JSONObject, scene: Any? ->
            MainThreadHandler.getSharedInstance().post { handleUserInfo(type, code, json, suc, userId, onFailure, msg) }
        }
        scene.`object` = userId
        SceneCenter.getInstance().sendWithPriority(scene)
    }
    
    private fun handleUserInfo(type: Int, code: Int, json: JSONObject, onSuccess: (HomepageConfig) -> Unit, userId: Long, onFailure: ((ErrorInfo) -> Unit)?, msg: String?) {
        if (type == 0 && code == 0) {
            val data = json.optJSONObject("data")
            // The full response is logged only in debug builds.
            if (BibleUtils.isDebug(AppContextHolder.getContext())) {
                Log.d("PersonCenterManager", "getUserInfo:$json")
            }
            // The parsed HomepageConfig goes to the caller first; the HomePageRequester call for
            // the same user id, passed as a string, runs afterwards.
            onSuccess(HomepageConfig.fromJson(data!!))

            HomePageRequester("$userId").requestUserInfo()
        } else {
            // Unlike the other failure paths, this one passes the response json into ErrorInfo.
            onFailure?.invoke(ErrorInfo(code, msg, json))
        }
    }
    
    /**
     * 对粉丝执行：移除
     *
     * @param userId 用户id
     */
    @JvmStatic
    fun removeFan(userId: Long, onSuccess: ((UserRelationResult?) -> Unit)?, onFailure: ((ErrorInfo?) -> Unit)?) {
        val scene = DelBeFriend(userId)
        scene.setCallback { type: Int, code: Int, msg: String?, json: JSONObject?, scene: Any? -> MainThreadHandler.getSharedInstance().post { handleRemoveFan(userId, json, type, code, onSuccess, onFailure, msg) } }
        SceneCenter.getInstance().sendWithPriority(scene)
    }

    private fun handleRemoveFan(userId: Long, json: JSONObject?, type: Int, code: Int, onSuccess: ((UserRelationResult?) -> Unit)?, onFailure: ((ErrorInfo?) -> Unit)?, msg: String?) {
        Log.d("PersonCenterManager", "removeFan id:$userId, data:$json")
        if (type == 0 && code == 0) {
            // Removing a fan yields no flags, so both canAdd and canChat are null.
            onSuccess?.invoke(UserRelationResult(null, null))
        } else {
            onFailure?.invoke(ErrorInfo(code, msg, null))
        }
    }

    @JvmStatic
    private fun queryFriendShip(gameId: Int, onSuccess: ((UserRelationResult?) -> Unit)?, onFailure: ((ErrorInfo?) -> Unit)?, canAdd: Boolean?, canChat: Boolean?) {
        // The StrangersScene reply is checked only for success; its json is ignored, and the
        // result carries the canAdd and canChat passed in.
        val scene = StrangersScene(gameId, false)
        scene.setCallback { type: Int, code: Int, desc: String?, json: JSONObject?, scene: Any? ->
            onFriendShipResult(onSuccess, canAdd, canChat, onFailure, type, code, desc, json, scene)
        }
        SceneCenter.getInstance().sendWithPriority(scene)
    }

    private fun onFriendShipResult(onSuccess: ((UserRelationResult?) -> Unit)?, canAdd: Boolean?, canChat: Boolean?, onFailure: ((ErrorInfo?) -> Unit)?, type: Int, code: Int, desc: String?, json: JSONObject?, scene: Any?) {
        // Posted to the main thread so the caller's callbacks run there.
        MainThreadHandler.getSharedInstance().post { handleFriendShipResult(type, code, onSuccess, canAdd, canChat, onFailure, desc) }
    }

    private fun handleFriendShipResult(type: Int, code: Int, onSuccess: ((UserRelationResult?) -> Unit)?, canAdd: Boolean?, canChat: Boolean?, onFailure: ((ErrorInfo?) -> Unit)?, desc: String?) {
        if (type == 0 && code == 0) {
            onSuccess?.invoke(UserRelationResult(canAdd, canChat))
        } else {
            onFailure?.invoke(ErrorInfo(code, desc, null))
        }
    }

    /**
     * 查看是否已关注
     */
    @JvmStatic
    fun checkFollow(userId: Long, onSuccess: ((UserRelationResult?) -> Unit)?, onFailure: ((ErrorInfo?) -> Unit)?) {
        // Sends an AddBlacklistScene for userId; a successful result reports canAdd and canChat.
        val scene = AddBlacklistScene(userId)
        scene.setCallback { type: Int, code: Int, desc: String?, json: JSONObject?, scene: Any? ->
            onCheckFollowResult(onSuccess, onFailure, type, code, desc, json, scene)
        }
        SceneCenter.getInstance().sendWithPriority(scene)
    }

    private fun onCheckFollowResult(onSuccess: ((UserRelationResult?) -> Unit)?, onFailure: ((ErrorInfo?) -> Unit)?, type: Int, code: Int, desc: String?, json: JSONObject?, scene: Any?) {
        MainThreadHandler.getSharedInstance().post { handleCheckFollow(type, code, json, onSuccess, onFailure, desc) }
    }

    private fun handleCheckFollow(type: Int, code: Int, json: JSONObject?, onSuccess: ((UserRelationResult?) -> Unit)?, onFailure: ((ErrorInfo?) -> Unit)?, desc: String?) {
        if (type == 0 && code == 0) {
            val data = json!!.optJSONObject("data")
            val canChat = data?.optBoolean("canChat")
            val canAdd = data?.optBoolean("canAdd")
            // This toast shows on every success, before onSuccess runs.
            TGTToast.showToast("操作成功", 0)
            onSuccess?.invoke(UserRelationResult(canAdd, canChat))
        } else {
            onFailure?.invoke(ErrorInfo(code, desc, null))
        }
    }

    /**
     * 关注(从我方视角)
     *
     * @param userId 被关注的用户id
     * @param showToast 是否 Toast 提示成功
     */
    @JvmStatic
    @JvmOverloads
    fun requestFollow(userId: Long, friendId: Long = 0L, batchId: Long = 0L, onSuccess: ((UserRelationResult?) -> Unit)? = null, onFailure: ((ErrorInfo?) -> Unit)? = null, showToast: Boolean = false) {
        val scene = AddFriendScene(userId.toString(), friendId, batchId, -1L)
        // The scene's own error toast is off, so failures reach the caller only through onFailure.
        scene.setShowErrorToast(false)
        scene.setCallback { t: Int, code: Int, desc: String?, json: JSONObject?, scene: Any? ->
            onFollowResult(showToast, onSuccess, onFailure, userId, t, code, desc, json, scene)
        }
        // The true flag is set only when both ids are positive; for example, friendId 7 with
        // batchId 0 leaves it unset.
        if (friendId > 0 && batchId > 0) {
            scene.`object` = true
        }
        SceneCenter.getInstance().sendWithPriority(scene)
    }

    private fun onFollowResult(showToast: Boolean, onSuccess: ((UserRelationResult?) -> Unit)?, onFailure: ((ErrorInfo?) -> Unit)?, userId: Long, t: Int, code: Int, desc: String?, json: JSONObject?, scene: Any?) {
        MainThreadHandler.getSharedInstance().post { handleFollowResult(t, code, scene, json, showToast, onSuccess, onFailure, desc, userId) }
    }

    private fun handleFollowResult(t: Int, code: Int, scene: Any?, json: JSONObject?, showToast: Boolean, onSuccess: ((UserRelationResult?) -> Unit)?, onFailure: ((ErrorInfo?) -> Unit)?, desc: String?, userId: Long) {
        if (t == 0 && code == 0) {
            StatsReporter.reportEvent22811()
            // A scene argument that is not a Boolean, including null, counts as false.
            val isFromAddCommunityFriendPage = (scene as? Boolean) ?: false
            val data = json?.optJSONObject("data")
            var tip = data?.optString("tip")
            // The server's tip wins; an empty or missing tip falls back to fixed text chosen by
            // the flag above.
            if (TextUtils.isEmpty(tip)) {
                tip = if (isFromAddCommunityFriendPage) {
                    "社区好友添加成功\n游戏好友已发送申请"
                } else {
                    "关注成功"
                }
            }
            // JSONObject.put is declared to throw JSONException, hence the catch; a failure here
            // only skips the event.
            try {
                val jsonObject = JSONObject()
                jsonObject.put("follow", 1)
                jsonObject.put("userId", userId)
                EventCenter.getInstance().postEventWithData(EventId.ON_INFO_FOLLOW_USER_CHANGE, jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The tip goes into the result even when no toast is shown.
            if (showToast) {
                TGTToast.showCenterPicToast(tip)
            }
            val canChat = data?.optBoolean("canChat")
            val canAdd = data?.optBoolean("canAdd")
            onSuccess?.invoke(UserRelationResult(canAdd, canChat, tip))
        } else {
            onFailure?.invoke(ErrorInfo(code, desc, null))
        }
    }

    /**
     * 查询是否是好友
     */
    @JvmStatic
    fun queryFriendState(userId: Long, onSuccess: ((UserRelationResult?) -> Unit)?, onFailure: ((ErrorInfo?) -> Unit)?) {
        // Sends a DeleteBlacklistScene for userId; on success it chains the same StrangersScene
        // re-query that delFriend uses.
        val scene = DeleteBlacklistScene(userId)
        scene.setCallback { type: Int, code: Int, desc: String?, json: JSONObject?, scene: Any? ->
            onQueryFriendStateResult(onSuccess, onFailure, type, code, desc, json, scene)
        }
        SceneCenter.getInstance().sendWithPriority(scene)
    }

    private fun onQueryFriendStateResult(onSuccess: ((UserRelationResult?) -> Unit)?, onFailure: ((ErrorInfo?) -> Unit)?, type: Int, code: Int, desc: String?, json: JSONObject?, scene: Any?) {
        MainThreadHandler.getSharedInstance().post { handleQueryFriendState(type, code, json, onSuccess, onFailure, desc) }
    }

    /**
     * canAdd and canChat are null when the response had no data object, or when the call reports
     * no flags, as removeFan does; only following fills tip.
     */
    class UserRelationResult(val canAdd: Boolean?, val canChat: Boolean?, val tip: String? = null)

    private fun handleQueryFriendState(type: Int, code: Int, json: JSONObject?, onSuccess: ((UserRelationResult?) -> Unit)?, onFailure: ((ErrorInfo?) -> Unit)?, desc: String?) {
        if (type == 0 && code == 0) {
            val data = json?.optJSONObject("data")
            val canChat = data?.optBoolean("canChat")
            val canAdd = data?.optBoolean("canAdd")
            queryFriendShip(AccountMgr.getInstance().getCurrentGameId(), onSuccess, onFailure, canAdd, canChat)
        } else {
            onFailure?.invoke(ErrorInfo(code, desc, null))
        }
    }
}
