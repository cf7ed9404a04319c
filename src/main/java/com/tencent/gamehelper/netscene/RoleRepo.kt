/*
 * Wraps two role-list requests behind static entry points. The first builds a RoleLoadScene and
 * sends it through SceneCenter with priority. Its callback is routed through onRoleListResponse,
 * which posts either a success flag or an ErrorInfo onto the main thread. The second goes through
 * BaseRequester, reads the array for the requested game from the JSON response, and maps each
 * entry with the caller's parser. Every callback is optional, and passing null simply drops that
 * result.
 */
package com.tencent.gamehelper.netscene

import com.tencent.bible.utils.BibleUtils
import com.tencent.bible.utils.NumberUtils
import com.tencent.common.log.TLog
import com.tencent.common.util.ktx.mapJsonArray
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.gamehelper.global.AppContextHolder
import org.json.JSONObject

/**
 * 角色相关统一请求仓库。
 */
object RoleRepo {

    /** 拉取角色列表。 */
    @JvmStatic
    fun requestRoleList(
        gameId: Int,
        gtToken: String?,
        uin: String,
        onSuccess: ((Boolean) -> Unit)?,
        onFailure: ((ErrorInfo) -> Unit)?
    ) {
        val scene = RoleLoadScene(gameId, gtToken, uin).apply {
            setCallback { code, subCode, msg, responseObj, busiResponse ->
                onRoleListResponse(onSuccess, onFailure, code, subCode, msg, responseObj, busiResponse)
            }
        }
        SceneCenter.getInstance().sendWithPriority(scene)
    }

    private fun onRoleListResponse(
        onSuccess: ((Boolean) -> Unit)?,
        onFailure: ((ErrorInfo) -> Unit)?,
        code: Int,
        subCode: Int,
        msg: String?,
        responseObj: JSONObject?,
        busiResponse: Any?
    ) {
        // Success needs both code and subCode to be zero. Any other pair, for example code 0 with
        // subCode 5, takes the failure path, and the ErrorInfo carries subCode rather than code.
        if (code == 0 && subCode == 0) {
            // Both branches post to the main thread, so the callbacks may touch UI whichever
            // thread delivered the response.
            MainThreadHandler.post { notifySuccess(onSuccess) }
        } else {
            MainThreadHandler.post { notifyError(onFailure, subCode, msg) }
        }
    }

    private fun notifySuccess(onSuccess: ((Boolean) -> Unit)?) { onSuccess?.invoke(true) }
    private fun notifyError(onFailure: ((ErrorInfo) -> Unit)?, code: Int, msg: String?) { onFailure?.invoke(ErrorInfo(code, msg)) }

    /** 拉取角色列表（带图标等信息）。 */
    @JvmStatic
    fun <T> requestRoleListWithIcon(
        gameId: Int,
        userId: Long,
        parseRole: (JSONObject) -> T,
        onSuc: ((List<T>) -> Unit)?,
        onFail: ((code: Int, msg: String?) -> Unit)?
    ) {
        val context = AppContextHolder.getContext()
        if (BibleUtils.isDebugMode(context)) {
            TLog.d("GetAllRoleManager", "requestRoleListWithIcon gameId:$gameId, userId:$userId")
        }
        BaseRequester.create("/game/allrolelistv2")
            .param {
                put("friendUserId", userId)
                put("gameId", gameId)
            }
            .setOnSuccess { any ->
                if (any is JSONObject) {
                    // The response object holds one array per game, keyed by the game id converted
                    // to a string.
                    val gameKey = NumberUtils.intToString(gameId)
                    val array = any.optJSONArray(gameKey)
                    val list: List<T> = if (array == null) {
                        mutableListOf()
                    } else {
                        // mapJsonArray may return null. In that case, as when the key is absent or
                        // the payload is not a JSONObject, the caller gets an empty list rather
                        // than a failure.
                        (array.mapJsonArray { obj -> parseRole(obj as JSONObject) } as List<T>?) ?: mutableListOf()
                    }
                    onSuc?.invoke(list)
                } else {
                    onSuc?.invoke(mutableListOf())
                }
            }
            .setOnFailure { err -> onFail?.invoke(err.code, err.msg) }
            .execute()
    }
}
