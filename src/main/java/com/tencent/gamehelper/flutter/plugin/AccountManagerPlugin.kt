/*
 * Exposes account and login operations of the native app to a Flutter-side channel by registering
 * named handlers on NativePlugin. Sync handlers return their value directly. Async handlers
 * (registerMethod) answer later through success2 or error2 from inside login, switch, re-auth or
 * network callbacks, usually as a map with a "code" of 0 or -1 and a "msg". Several handlers read
 * or write the cached self contact from AppContactManager and persist changes through
 * AppContactStorage. The private helpers build the JSON and map payloads from Account records or
 * that contact.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.common.util.ktx.parseJsonObject
import com.tencent.common.util.ktx.toMap
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.account.Account
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.account.AccountReAuthHelper
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.flutter.utils.AccountSwitchHelper
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.netscene.GetUserInfo
import com.tencent.gamehelper.router.RoleRouter
import com.tencent.gamehelper.storage.AppContactStorage
import com.tencent.gamehelper.ui.login.LaunchManager
import com.tencent.gamehelper.utils.TeamCodeUtil
import com.tencent.gamehelper.view.TGTToast
import com.tencent.native_channel.NativePlugin
import org.json.JSONArray
import org.json.JSONObject

class AccountManagerPlugin : NativePlugin() {

    companion object {
        const val SUCCESS_CODE = 0
    }

    /**
     * All handlers are registered here by string name, so the Flutter caller must use exactly
     * these names; a handler's closure runs each time its name is invoked.
     */
    override fun onRegisterMethodCallHandler() {
        /**
         * 获取当前用户userid
         */
        registerSyncMethod("getCurrentUserId") {
            AccountManager.getUserId()
        }
        /**
         * 获取当前用户信息
         */
        registerSyncMethod("getCurrentUserInfo") {
            handleGetCurrentUserInfo()
        }

        /**
         * 获取绑定帐号
         */
        registerSyncMethod("getBindAccounts") {
            // The bind-account list crosses the channel as a JSON string, not as a structured
            // list.
            handGetBindAccounts().toString()
        }

        registerSyncMethod("getMultiAccounts") {
            getAllLocalAccounts().toString()
        }

        // Builds a LaunchManager on the current activity and shares one callback between it and
        // the login screen, so whichever path finishes reports code 0 or code -1 with the failure
        // text.
        registerMethod("addAccount") {
            val activity = BaseActivity.getCurrentActivity()
            val launchManager = LaunchManager(activity, true)

            val callback = object : AccountSwitchHelper.SwitchAccountCallback {
                override fun onSuccess() {
                    success2(mapOf("code" to 0, "msg" to "添加成功"))
                }

                override fun onFailed(errorMsg: String) {
                    success2(mapOf("code" to -1, "msg" to "ADD_ACCOUNT_FAILED:$errorMsg"))
                }
            }

            // The launch manager's hooks are attached before the login activity is started, so
            // results arriving through the launch manager reach the same callback.
            AccountSwitchHelper.setupLaunchManagerCallbacks(launchManager, callback)

            AccountSwitchHelper.goLoginActivity(
                BaseActivity.getCurrentActivity(),
                launchManager = launchManager,
                callback = callback
            )
        }

        registerMethod("switchAccount") {
            val targetUin = getArgument<String>("targetUin")
            val uinType = getArgument<Int>("uinType")
            // source and ext are accepted as any type and turned into strings, so a number sent
            // from Flutter still arrives as text.
            val source = getArgument<Any>("source")?.toString()
            val ext = getArgument<Any>("ext")?.toString()

            // A null or empty targetUin is answered at once with code -1, and no switch is
            // attempted. A null uinType becomes 0, and null source or ext become "".
            if (targetUin.isNullOrEmpty()) {
                success2(
                    mapOf(
                        "code" to -1,
                        "msg" to "INVALID_PARAMS:targetUin不能为空"
                    )
                )
            } else {
                AccountSwitchHelper.switchAccount(
                    targetUin,
                    uinType ?: 0,
                    source ?: "",
                    ext ?: "",
                    object : AccountSwitchHelper.SwitchAccountCallback{

                        override fun onSuccess() {
                            success2(mapOf("code" to 0, "msg" to "切换成功"))
                        }

                        override fun onFailed(errorMsg: String) {
                            success2(
                                mapOf(
                                    "code" to -1,
                                    "msg" to "SWITCH_FAILED:$errorMsg"
                                )
                            )
                        }
                    }
                )
            }

        }

        registerMethod("launchLoginVerifyWithUin") {
            val uin = getArgument<String>("uin")
            // The outcome of re-authentication for the given uin decides the reply: failure shows
            // a toast and returns code -1 with the message.
            AccountReAuthHelper.checkAuthForUin(
                BaseActivity.getCurrentActivity(),
                uin,
                object : AccountReAuthHelper.AuthListener {

                    override fun onAuthInValidOrError(errorMsg: String) {
                        TGTToast.showToast(errorMsg)
                        success2(
                            mapOf(
                                "code" to -1,
                                "msg" to errorMsg
                            )
                        )
                    }

                    // On success the same result map is sent back to Flutter and then posted as
                    // kLoginVerifyWithUinFinish, so native listeners see the uin that was
                    // verified.
                    override fun onAuthValid() {
                        val resultMap = mapOf(
                            "code" to 0,
                            "msg" to "success",
                            "uin" to uin
                        )
                        success2(resultMap)
                        //主动发布登录验证完成事件
                        EventCenter.getInstance().postEventWithData(EventId.kLoginVerifyWithUinFinish,resultMap)
                    }

                }
            )
        }

        registerSyncMethod("isGuestMode") {
            // Guest mode is never reported; this handler always returns false.
            false
        }

        registerSyncMethod("isLogin") {
            // A user id of 0 counts as logged out; any other value counts as logged in.
            AccountManager.getUserIdAsLong() != 0L
        }

        // Role binding is checked for the gameId argument against the current activity, or against
        // the application context when no activity is current.
        registerSyncMethod("isBindRole") {
            RoleRouter.isBindRole(
                getInt("gameId"),
                getCustomContext()
            )
        }

        registerSyncMethod("needToBindPhoneNumber") {
            val context = getCustomContext()
            // The answer is whatever TeamCodeUtil.isTeamCodeAllowed gives for the current context.
            TeamCodeUtil.isTeamCodeAllowed(context)
        }

        registerSyncMethod("isBindRole"){
            val gameId = getInt("gameId")
            RoleRouter.isBindRole(gameId, getCustomContext())
        }

        // Each remind flag is replaced only when its key is present. For example {"likeRemind": 0}
        // changes only f_likeRemind and keeps the other three. Nothing is changed or stored when
        // there is no self contact.
        registerSyncMethod("setRemindInfos") {
            val remindInfos: Map<String, Int>? = getArgument("remindInfos")
            val selfContact = AppContactManager.getInstance().mySelfContact
            selfContact?.apply {
                f_chatRemind = remindInfos?.get("chatRemind") ?: f_chatRemind
                f_likeRemind = remindInfos?.get("likeRemind") ?: f_likeRemind
                f_commentRemind = remindInfos?.get("commentRemind") ?: f_commentRemind
                f_focusRemind = remindInfos?.get("focusRemind") ?: f_focusRemind
                // The modified contact is written back with addOrUpdate so the new flags persist
                // beyond the in-memory object.
                AppContactStorage.getInstance().addOrUpdate(this)
            }
        }

        registerSyncMethod("setForbiddenSms") {
            val isChecked =
                getBoolean("forbiddenSms")
            val selfContact = AppContactManager.getInstance().mySelfContact
            selfContact?.apply {
                // The boolean argument is stored as 1 for true and 0 for false.
                f_isForbiddenSms = if (isChecked) {
                    1
                } else {
                    0
                }
            }
            AppContactStorage.getInstance().update(selfContact, false)
        }

        registerMethod("refreshUserInfo") {
            // The self info is fetched again, and the reply is built from the contact cache
            // through handleGetCurrentUserInfo, the same path as getCurrentUserInfo.
            GetUserInfo.fetchSelfInfo { code, bodyCode, reason, requestId, ret ->
                if (code == 0 && bodyCode == 0) {
                    success2(handleGetCurrentUserInfo())
                } else {
                    // The error code is the transport code when it is nonzero, otherwise the body
                    // code. For example, code 0 with bodyCode 5 gives "5", and code -2 gives "-2".
                    error2(
                        "${if (code == 0) bodyCode else code}",
                        reason,
                        null
                    )
                }
            }
        }

        registerSyncMethod("showAccountBindingDialog") {
            val context = getCustomContext()
            // The dialog needs a FragmentActivity's fragment manager. When only the application
            // context is available, the cast yields null and nothing is shown.
            val fragmentActivity = context as? androidx.fragment.app.FragmentActivity
            fragmentActivity?.supportFragmentManager?.let { fm ->
                com.tencent.gamehelper.ui.login.acctbinding.AccountBindingDialog.show(
                    fm,
                    2
                )
            }
        }

    }


    /**
     * 将账号信息转换为JSONObject
     */
    private fun getAccountInfo(account: Account): JSONObject {
        // Null icon, nickname and bindUin become "" so the JSON always carries string values for
        // them.
        return JSONObject().apply {
            put("uin", account.uin)
            put("isMain", account.isMainAccount)
            put("icon", account.userIcon ?: "")
            put("nickname", account.nickName ?: "")
            put("uinType", account.loginAccountType)
            put("bindUin", account.bindUin ?: "")
            put("loginValid", account.loginValid)
        }
    }

    /**
     * 获取所有本地登录的账号，按照userId进行分组，每个组内包含该userId的所有账号（主账号在前），当前登录的userId排在最前
     * return  JSONArray[JSONObject["userId", "userName", "isCurrentLogin", "loginUin", "accountBindInfoList" to JSONArray[账号信息]]]
     */
    private fun getAllLocalAccounts(): JSONArray {
        // The userId of the current login marks which group gets isCurrentLogin.
        val currentUserid = AccountManager.getUserId()
        // A null account list returns an empty array, and null entries are dropped before
        // grouping.
        val allAccounts = AccountManager.getAllAccounts()?.filterNotNull() ?: return JSONArray()
        // Accounts with an empty userId are skipped. Sorting main accounts first before groupBy
        // keeps each group's main account at its front, because groupBy preserves order.
        val groupedAccounts = allAccounts.filter { it.userId.isNotEmpty() }
            .sortedByDescending { it.isMainAccount }
            .groupBy { it.userId }

        // Example: accounts A(u1, main), B(u1), C(u2, main) with current user u2 are sorted to A,
        // C, B. They are grouped as u1:[A,B] and u2:[C], then reordered so u2 comes first.
        return groupedAccounts.map { (userId, accounts) ->
            JSONObject().apply {
                put("userId", userId)
                // userName comes from the group's first account, which is its main account when
                // one exists.
                put("userName", accounts.first().userName ?: "")
                put("isCurrentLogin", userId == currentUserid)
                // loginUin holds the currently logged-in uin and is the same in every group.
                put("loginUin", AccountManager.getUin())
                put("accountBindInfoList", JSONArray().apply {
                    accounts.forEach { account ->
                        put(getAccountInfo(account))
                    }
                })
            }
        }.sortedByDescending { userInfo ->
            userInfo.optBoolean("isCurrentLogin", false)
        }.let { sortedUsers ->
            JSONArray().apply {
                sortedUsers.forEach { userInfo ->
                    put(userInfo)
                }
            }
        }
    }

    /**
     * 获取当前上下文对象
     */
    private fun getCustomContext(): android.content.Context {
        // The current activity is preferred; the application context is the fallback when no
        // activity is current.
        return BaseActivity.getCurrentActivity() ?: AppContextHolder.getContext()
    }

    /**
     * 获取所有绑定帐号
     */
    private fun handGetBindAccounts(): JSONArray {
        // The result holds at most two entries, the main account and then the bound account. An
        // empty array means neither exists.
        val allUserInfo = JSONArray()
        AccountManager.mainAccount?.run {
            allUserInfo.put(getAccountInfo(this))
        }
        AccountManager.bindAccount?.run {
            allUserInfo.put(getAccountInfo(this))
        }
        return allUserInfo
    }

    private fun handleGetCurrentUserInfo(): Map<String, Any?>? {
        val selfContact = AppContactManager.getInstance().mySelfContact
        // Without a cached self contact, only four fields are built from the login account. The
        // result is null when there is no login account either.
        return if (null == selfContact) {
            AccountManager.getLoginAccount()?.let {
                hashMapOf(
                    "userId" to it.userId,
                    "sex" to it.sex,
                    "avatar" to (it.avatar ?: ""),
                    "nickname" to  (it.userName ?: "")
                )
            }
        } else {
            // With a self contact, its cached fields are mapped to the key names the Flutter side
            // reads. exp and score are JSON strings parsed into maps, and they become empty maps
            // when missing or unparseable.
            return hashMapOf(
                "userId" to selfContact.f_userId,
                "sex" to selfContact.f_sex,
                "avatar" to selfContact.f_avatar,
                "nickname" to selfContact.f_nickname,
                "userLevel" to selfContact.f_userLevel,
                "appOnline" to selfContact.f_appOnline,
                "sexTimes" to selfContact.f_sexTimes,
                "location" to selfContact.f_location,
                "totalNum" to selfContact.f_totalNum,
                "todayNum" to selfContact.f_todayNum,
                "followed" to selfContact.f_followed,
                "v" to selfContact.f_vipTips,
                "color" to selfContact.f_nickNameColor,
                "border" to selfContact.f_border,
                "jumpType" to selfContact.f_jumpType,


                "telNum" to selfContact.f_telNum,
                "telWhite" to selfContact.f_telWhite,
                "exp" to ((selfContact.f_expJson?.let { parseJsonObject(it)?.toMap() }) ?: emptyMap<String,Any?>()),
                "score" to ((selfContact.f_scoreJson?.let { parseJsonObject(it)?.toMap() }) ?: emptyMap<String,Any?>()),
                "isInteract" to selfContact.f_isInteract,
                "isAdmin" to selfContact.f_isAdmin,
                "scoreUrl" to selfContact.f_scoreUrl,
                "userTag" to selfContact.f_tabs,
                "introduction" to selfContact.f_introduction,
                "isBlack" to selfContact.f_isBlack,
                "toTab" to selfContact.f_toTab,
                "signature" to selfContact.f_signature,
                "bgPic" to selfContact.f_bgPicUrl,

                "club" to selfContact.f_clubType,
                "clubInfo" to selfContact.f_clubinfo,
                "personId" to selfContact.f_personId,
                "forbiddenSms" to selfContact.f_isForbiddenSms,
                "isInForbidden" to selfContact.f_isInForbidden,
                "ipLocation" to selfContact.f_ipLocation,
                "gameIds" to selfContact.f_gameIds,
                "roleDesc" to selfContact.f_mainRoleDesc,
                "remindInfos" to mapOf(
                    "chatRemind" to selfContact.f_chatRemind,
                    "likeRemind" to selfContact.f_likeRemind,
                    "commentRemind" to selfContact.f_commentRemind,
                    "focusRemind" to selfContact.f_focusRemind
                ),
                "userExtInfo" to (selfContact.f_userExtInfo ?: ""),
                "isGuestUser" to false //游客模式，默认是非游客
            ).apply {// 会员信息
                // membership is added only when the contact has one, so callers must treat the key
                // as optional.
                selfContact.getMemberShip()?.let {
                    this["membership"] = it.toJsonMap()
                }

                // auth is added only when present. Each value is flattened with toMap so the
                // nested entries are plain maps.
                selfContact.authInfoMap?.let { authInfoMap ->
                    val authInfoMapFlat = authInfoMap.mapValues { it.value.toMap() }
                    this["auth"] = authInfoMapFlat
                }
            }
        }
    }
}
