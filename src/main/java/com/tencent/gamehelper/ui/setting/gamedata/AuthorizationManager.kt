/*
 * Keeps a per-game cache of account and friend authorization values, filled from the getauth
 * request and patched after setauth succeeds. Most checks read the cache first and fall back to
 * loadUserGameConfig on a miss. Game ids default to the aggregated sub-game list, fetched once and
 * reused. Each cache change recomputes the allNoAuthOrSelfOnly flag. The guide dialog path and the
 * callback class both write the same ConfigStore key once a prompt has been shown.
 */
package com.tencent.gamehelper.ui.setting.gamedata

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.tencent.bible.router.ui.UiRouter
import com.tencent.common.log.TLog
import com.tencent.common.util.ktx.mapJsonObjects
import com.tencent.common.util.ktx.toMap
import com.tencent.gamehelper.dialog.CustomDialogFragment
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.netscene.BaseRequester
import com.tencent.gamehelper.netscene.ErrorInfo
import com.tencent.gamehelper.router.AppRouteBuilder
import com.tencent.gamehelper.settings.StringIds
import com.tencent.gamehelper.utils.BundleUtils
import com.tencent.gamehelper.view.TGTToast
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * 授权管理器
 */
object AuthorizationManager {

    @JvmField
    val instance = this

    /**
     * Keyed by gameId, so a later response for the same game replaces the earlier entry; only
     * clear() in refreshUserGameConfig removes entries.
     */
    private val gameConfigCache = ConcurrentHashMap<Int, GameAuthorization>()

    /**
     * Stays at its last value whenever the cache does not yet cover every sub-game id.
     */
    private var allNoAuthOrSelfOnly = false

    /**
     * Holds the sub-game id list from the first non-empty lookup.
     */
    private var cachedGameIds: List<Int>? = null

    /**
     * - 是否全部游戏禁止他人查看或仅自己查看
     */
    val isAllNoAuthOrSelfOnly get() = allNoAuthOrSelfOnly

    /**
     *  加载用户游戏配置数据
     * @param requestGameIds 授权游戏id {1,4,7}      null或空:使用聚合子游戏id
     * @param onSuccess 加载成功，返回游戏授权列表
     * @param onFailure 加载失败
     */
    fun loadUserGameConfig(
        requestGameIds: String? = null,
        onSuccess: (List<GameAuthorization>) -> Unit,
        onFailure: ((ErrorInfo) -> Unit)? = null,
    ) {
        var reqGameIds = requestGameIds
        // A null or empty argument falls back to the sub-game ids, e.g. [1, 4, 7] becomes "1,4,7".
        if (TextUtils.isEmpty(reqGameIds)) {
            reqGameIds = loadGameIds()?.takeIf { it.isNotEmpty() }?.joinToString(separator = ",")
        }
        // Only reached as null when no sub-game id list is available; the request is then skipped
        // and onFailure gets code -1.
        if (reqGameIds == null) {
            TLog.e(TAG,"loadUserGameConfig error :requestGameIds is null")
            onFailure?.invoke(ErrorInfo(-1,"requestGameIds is null"))
            return
        }

        BaseRequester
            .create("/user/getauth")
            .setParamFiller { put("gameIds", reqGameIds) }
            .setTransformer { json ->
                val gameAuthList = mutableListOf<GameAuthorization>()
                (json as? JSONArray ?: JSONArray()).mapJsonObjects { gameAuthObj ->
                    val gameAuthorization = GameAuthorization.fromJson(gameAuthObj)
                    gameAuthList.add(gameAuthorization)
                    // Every parsed entry also goes into the cache, so later cache-first checks can
                    // skip the network.
                    gameConfigCache.put(gameAuthorization.gameId, gameAuthorization)
                }
                // Runs after the whole response is cached, so the flag sees every returned game.
                refreshIsAllNoAuthOrSelfOnly()
                gameAuthList
            }.setOnSuccess { @Suppress("UNCHECKED_CAST") onSuccess(it as List<GameAuthorization>) }
            .setOnFailure { onFailure?.invoke(it) }
            .execute()
    }

    /** 通过服务端接口提交游戏授权配置
     * @param data json格式的授权配置数据
     * @param onSuccess 成功回调
     **/
    fun postUserConfig(data: JSONObject, onSuccess: (isUpdate: Boolean?) -> Unit) {
        BaseRequester.create("/user/setauth")
            .setParamFiller {
                put("data", data.toString())
            }
            .setOnSuccess { isUpdate ->
                refreshLocalCache(data)
                onSuccess(isUpdate as? Boolean)
                TGTToast.showToast("操作成功")
                EventCenter.sendEventWithData(EventId.ON_GAME_AUTH_CHANGE, data.toMap())
            }.setOnFailure {
                BundleUtils.logDebug(TAG, "AuthorizationActivity onRequestFailed..." + it.code)
                TGTToast.showToast(it.msg)
            }.execute()
    }

    /**
     * 刷新游戏授权配置
     */
    fun refreshUserGameConfig(callback: RefreshCallback?) {
        // Clearing first makes later cache-first checks miss until the reload below fills the
        // cache again.
        gameConfigCache.clear()
        loadUserGameConfig(null, { }) {

        }
    }

    /**
     * 是否授权或者拒绝过
     */
    fun checkIsAuth(success: (authed: Boolean) -> Unit, onFailure: ((ErrorInfo) -> Unit)? = null) {
        //只要有一个游戏授权过，就返回true
        val gameIds = loadGameIds()
        val size = gameIds?.size?:0
        // The cache is trusted only when it holds exactly one entry per sub-game id; otherwise a
        // fresh load decides.
        if (size != 0&& gameConfigCache.size == size && gameConfigCache.isNotEmpty()) {
            var isAuth = false
            gameConfigCache.forEach { (_, gameAuthorization) ->
                if (gameAuthorization.accountAuthorization != 0 && gameAuthorization.accountAuthorization != 3) {
                    isAuth = true
                }
            }
            success(isAuth)
            return
        }

        loadUserGameConfig(requestGameIds = null,{ list ->
            var isAuth = false
            list?.forEach { gameAuthorization ->
                if (gameAuthorization.accountAuthorization != 0 && gameAuthorization.accountAuthorization != 3) {
                    isAuth = true
                    return@forEach
                }
            }
            success(isAuth)
        },onFailure)
    }

    /**
     * Hands back whether game data sharing is authorised (as checkIsAuth decides), or null when
     * the state can't be loaded.
     */
    fun fetchAuthorization(onResult: (Boolean?) -> Unit) {
        checkIsAuth({ onResult(it) }, { onResult(null) })
    }

    /**
     * 检查是否需要显示隐私授权页面
     */
    fun checkIsNeedShowAuthorizationPage(gameId: Int, callback: AuthCallback) {
        val gameAuth = gameConfigCache[gameId]
        if (gameAuth != null) {
            // On a cache hit only account values 0 and 3 need the page; on a miss only this game
            // is requested, with value 2 not counted.
            val isNeedShowDialog = gameAuth.accountAuthorization == 0 || gameAuth.accountAuthorization == 3
            callback.onResult(isNeedShowDialog)
            Log.d(
                TAG,
                "checkIsNeedShowAuthorizationPage from cache isNeedShowDialog:$isNeedShowDialog"
            )
            return
        }
        loadAuthForCallback(gameId.toString(), false, callback)
    }

    /**
     * 检查是否需要显示授权引导弹窗
     * @param context 上下文
     * @param gameId 游戏id
     * @param callback 回调
     */
    fun checkIsNeedShowGuideDialog(context: Context, gameId: Long, callback: AuthCallback) {
        // Cache keys are Int, so the Long id is narrowed before lookup.
        val gameAuth = gameConfigCache[gameId.toInt()]
        if (gameAuth != null) {
            // Unlike checkIsNeedShowAuthorizationPage, account value 2 also triggers the guide
            // here.
            val isNeedShowDialog = gameAuth.accountAuthorization == 0 || gameAuth.accountAuthorization == 3 || gameAuth.accountAuthorization == 2
            // The caller gets the result before the guide is shown.
            callback.onResult(isNeedShowDialog)
            if (isNeedShowDialog){
                showAuthorizationGuide(context, gameId)
            }
            Log.d(TAG, "checkIsNeedShowGuideDialog from cache isNeedShowDialog:$isNeedShowDialog")
            return
        }

        loadAuthForCallback(gameId.toString(), true, object : AuthCallback{
            override fun onResult(result: Boolean) {
                callback.onResult(result)
                if (result){
                    showAuthorizationGuide(context, gameId)
                }
            }
        })
    }

    /**
     * 刷新游戏授权配置
     */
    private fun refreshLocalCache(data: JSONObject) {
        // The games posted in data are the ones to update (a game outside the gathering zone's
        // sub-games too); other cached games keep their values.
        val gameIds = data.keys().asSequence().mapNotNull { it.toIntOrNull() }.toList()
        gameIds.forEach { gameId ->
            val config = data.optJSONObject(gameId.toString())
            if (config != null) {
                // optInt yields 0 when "account" or "friend" is missing.
                val accountAuthorization = config.optInt("account")
                val friendshipAuthorization = config.optInt("friend")
                // A game not yet cached gets a fresh GameAuthorization that is stored before its
                // two values are set.
                val gameAuth = gameConfigCache[gameId] ?: GameAuthorization().also {
                    gameConfigCache[gameId] = it
                }
                gameAuth.accountAuthorization = accountAuthorization
                gameAuth.friendshipAuthorization = friendshipAuthorization
            }
        }
        Log.d(TAG, "refreshLocalCache gameConfigListCache:$gameConfigCache")
        refreshIsAllNoAuthOrSelfOnly()
    }

    /**
     * 是否显示授权引导弹窗
     */
    private fun loadAuthForCallback(requestGameIds: String?, isCheckOnlyOwenShow: Boolean, callback: AuthCallback) {
        loadUserGameConfig(requestGameIds,{ list ->
            var isNeedShowDialog = false
            list?.forEach { gameAuthorization ->
                if (gameAuthorization.accountAuthorization == 0 || gameAuthorization.accountAuthorization == 3 || (isCheckOnlyOwenShow && gameAuthorization.accountAuthorization == 2)) {
                    isNeedShowDialog = true
                }
            }
            callback.onResult(isNeedShowDialog)
        }){
            // A failed load reports false, so no page or guide is shown.
            callback.onResult(false)
        }
    }

    /**
     * 显示授权引导弹窗
     */
    private fun showAuthorizationGuide(context: Context, gameId: Long) {
        // Without a FragmentActivity the dialog cannot be attached, so a toast is shown and the
        // page opens at once; the ConfigStore flag is not written on this path.
        if (context !is FragmentActivity) {
            TGTToast.showToast("您的账号信息不可访问，导致无法查看他人信息,需要打开游戏授权才能查看对方信息")
            openAuthorizationPage(context, gameId)
            return
        }
        val dialog = CustomDialogFragment()
        dialog.setTitleText("游戏授权")
        dialog.setMessage(context.getString(StringIds.authGuideMessage))
        dialog.setCancelText("取消")
        dialog.setConfirmText(context.getString(StringIds.authGuideConfirm))
        dialog.setConfirmClickListener {
            dialog.dismiss()
            openAuthorizationPage(context, gameId)
        }
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        context.supportFragmentManager.beginTransaction()
            .add(dialog, "guide_auth_dialog")
            .commitAllowingStateLoss()

        // Same key that CheckAuthorizationIsNeedShowCallback writes, so either prompt marks it as
        // shown.
        ConfigStore.getInstance().putBooleanSync("AUTHORIZATION_ONCE_310", true)
    }

    /**
     * 打开授权页面
     * @param context 上下文
     * @param gameId 游戏id
     */
    private fun openAuthorizationPage(context: Context, gameId: Long) {
        UiRouter.open(
            context,
            AppRouteBuilder(
                context
            )
                .path("game_authorization")
                .putLong("gameIds", gameId)
                .putInt("forceAllowAll", 1)
                .build()
        )
    }

    /**
     * 判断是否全部授权
     */
    fun isAllFullyAuthorized(list: List<GameAuthorization>): Boolean {
        var isAuthorized = true
        list.forEach { gameAuthorization ->
            if (!isAuthorized || gameAuthorization.accountAuthorization != 3 || gameAuthorization.friendshipAuthorization != 3) {
                isAuthorized = false
            }
        }
        return isAuthorized
    }

    /**
     * 刷新是否全部拒绝
     */
    private fun refreshIsAllNoAuthOrSelfOnly() {
        val gameIds = loadGameIds()
        val size = gameIds?.size?:0
        // Uses >= here, while checkIsAuth needs an exact size match.
        if (size > 0 && gameConfigCache.size >= size && gameConfigCache.isNotEmpty()) {
            var isAllNoAuth = true
            gameConfigCache.forEach { (_, gameAuthorization) ->
                if (gameAuthorization.accountAuthorization == 1) {
                    isAllNoAuth = false
                    return@forEach
                }
            }
            allNoAuthOrSelfOnly = isAllNoAuth
            Log.d(TAG, "refreshIsAllNoAuthOrSelfOnly isAllNoAuthOrSelfOnly:$allNoAuthOrSelfOnly")
        }
    }

    /**
     * 构建授权字符串
     */
    fun buildAuthString(list: List<GameAuthorization>): String {
        val builder = StringBuilder()
        list.forEach { gameAuthorization ->
            builder.append(gameAuthorization.gameId)
            builder.append("_")
            // Account 0 or 2 is written as 1 and friend 0 as 2, e.g. gameId 7 with 0 and 0 gives
            // "7_12,"; every entry, the last included, ends with a comma.
            builder.append(if (gameAuthorization.accountAuthorization == 0 || gameAuthorization.accountAuthorization == 2) 1 else gameAuthorization.accountAuthorization)
            builder.append(if (gameAuthorization.friendshipAuthorization == 0) 2 else gameAuthorization.friendshipAuthorization)
            builder.append(",")
        }
        return builder.toString()
    }


    /**
     * 构建授权配置json  gameIds:{gameId:{account:accountAuthorization,friend:friendshipAuthorization}
     */
    fun buildAuthJson(gameAuthorizationList: List<GameAuthorization>, fullAuth: Boolean): JSONObject {
        val jsonObjects = JSONObject()
        gameAuthorizationList.forEach { gameAuthorization ->
            val gameId = gameAuthorization.gameId.toString()
            val config = JSONObject()
            //完整授权
            if (fullAuth) {
                // fullAuth ignores the stored values and writes 3 for both fields.
                config.put("account", 3)
                config.put("friend", 3)
            } else {
                // Values of 0 or below fall back to account 1 and friend 2, e.g. -1 and 0 become 1
                // and 2.
                config.put("account", if (gameAuthorization.accountAuthorization <= 0) 1 else gameAuthorization.accountAuthorization)
                config.put("friend", if (gameAuthorization.friendshipAuthorization <= 0) 2 else gameAuthorization.friendshipAuthorization)
            }
            jsonObjects.put(gameId, config)
        }
        return jsonObjects
    }

    private fun loadGameIds(): List<Int>? {
        // An empty list is not kept, so the lookup repeats until GameManager returns a non-empty
        // list.
        if (cachedGameIds.isNullOrEmpty()) {
            cachedGameIds = GameManager.getInstance().gatherSubGameIds
        }
        return cachedGameIds
    }

    private const val TAG = "AuthorizationManager"

    /**
     * 游戏授权回调
     */
    interface AuthCallback {
        fun onResult(isAuth: Boolean)
    }
    /**
     * 刷新游戏授权配置回调
     */
    interface RefreshCallback
}
