/*
 * Keeps local account records in step with the server's cross-platform binding between a main
 * account and a bound account. bindAccount sends QQ credentials or a WeChat code to the server,
 * and on success saveBindAccount marks the logged-in account as main, builds the bound Account
 * from the response and stores both through AccountManager. saveIpidBindInfo turns the two user
 * records of a response into accounts, registers each as main or bound, then updateBindRelation
 * links them both ways and removes outdated bound records. A one-shot listener, started by
 * initEventListener, clears the link on both sides when an unbind-success event arrives and then
 * unregisters itself.
 */
package com.tencent.gamehelper.ui.login.acctbinding

import com.tencent.common.log.TLog
import com.tencent.gamehelper.account.Account
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.account.QQLoginManager
import com.tencent.gamehelper.account.QQOpenSdkTicket
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.netscene.BaseRequester
import com.tencent.gamehelper.utils.optStringOrNull
import org.json.JSONObject

/**
 * 负责处理跨平台账号绑定逻辑
 */
class AccountBindingHelper {

    /**
     * Result callback for bindAccount; each request ends in exactly one of these, and
     * onBindSuccess comes only after the local records have been written.
     */
    interface BindCallback {
        fun onBindSuccess()
        fun onBindError(code: Int, msg: String?)
    }

    companion object {

        /** 事件监听器句柄 */
        private var eventHelper: EventHandleHelper? = null

        /**
         * 与服务器交换跨平台账号绑定信息
         * @param bindAccountType 绑定的账号类型，如qqConnect
         * @param qqLoginInfo 授权信息
         * @param wxCode 绑定微信号的code
         * @param listener 相应服务器回调
         */
        fun bindAccount(bindAccountType: String, qqLoginInfo: QQLoginManager.QQLoginInfo?, wxCode: String?, listener: BindCallback) {
            BaseRequester.create("/user/cfipidbindaccount")
                .setParamFiller {
                    put("bindAccountType", bindAccountType)
                    // Absent credentials are sent as empty strings rather than left out, so a
                    // WeChat bind sends empty QQ fields and a QQ bind sends an empty wxCode.
                    put("qqOpenid", qqLoginInfo?.openId ?: "")
                    put("qqAccessToken", qqLoginInfo?.accessToken ?: "")
                    put("wxCode", wxCode ?: "")
                }
                .setOnSuccess { data -> val json = data as JSONObject?
                    if (json != null) {
                        // A response body without a usable "uin" makes saveBindAccount return
                        // false, which is reported with code -1 just like a null body.
                        if (saveBindAccount(json, bindAccountType, qqLoginInfo)) {
                            listener.onBindSuccess()
                        } else {
                            TLog.e("AccountBindingHelper", "绑定信息异常:$json")
                            listener.onBindError(-1, "绑定信息异常")
                        }
                    } else {
                        listener.onBindError(-1, "绑定失败")
                    }
                }
                .setOnFailure { errorInfo ->
                    listener.onBindError(errorInfo.code, errorInfo.msg)
                }
                .execute()
        }

        /**
         * 保存绑定账号
         * @param json 相应消息
         * @param bindAccountType 账号类型
         * @param qqLoginInfo QQ账号登录信息
         * @return 是否操作成功
         */
        private fun saveBindAccount(json: JSONObject, bindAccountType: String, qqLoginInfo: QQLoginManager.QQLoginInfo?): Boolean {
            // optString yields "" for a missing key, so the empty check also catches an absent
            // uin; in that case nothing is written locally.
            val uin = json.optString("uin")
            if (uin.isNullOrEmpty()) {
                TLog.e("AccountBindingHelper", "bind error uin is null ")
                return false
            }

            val appOpenid = json.optString("appOpenid")
            val accessToken = json.optString("accessToken")
            val refreshToken = json.optString("refreshToken")
            val nickname = json.optString("nickname")
            val sex = json.optInt("sex")
            val icon = json.optString("icon")

            // The logged-in account becomes the main account and points at the new uin; with no
            // one logged in this is skipped and the bound account later gets empty userId and
            // token.
            val account = AccountManager.getLoginAccount()
            if (account != null) {
                account.isMainAccount = true
                account.bindUin = uin
                AccountManager.addOrUpdateAccount(account)
            }

            // Reusing a stored record for the same uin keeps fields not overwritten below, such as
            // an earlier qqTicket on a WeChat bind.
            var bindAccount = AccountManager.getAccount(uin)
            if (bindAccount == null) {
                TLog.d("AccountBindingHelper", "没有获取到本地存储的信息，新建account")
                bindAccount = Account()
            }
            AccountManager.setBindAccount(bindAccount)

            // Session fields (userId, token, userName, avatar) are copied from the main account,
            // while nickname and icon come from the server response.
            bindAccount.userId = account?.userId.orEmpty()
            bindAccount.token = account?.token.orEmpty()
            bindAccount.uin = uin
            bindAccount.bindUin = account?.uin
            bindAccount.wxAppOpenid = appOpenid
            bindAccount.wxAccessToken = accessToken
            bindAccount.wxRefreshToken = refreshToken
            bindAccount.userName = account?.userName
            bindAccount.nickName = nickname
            bindAccount.sex = sex
            bindAccount.avatar = account?.avatar
            bindAccount.userIcon = icon
            bindAccount.isMainAccount = false

            // Example: "qqConnect" with login info yields type 1 and stores a QQ ticket; any other
            // type string, such as a WeChat bind, yields type 2 and no ticket.
            val loginAccountType = if ("qqConnect" == bindAccountType) {
                if (qqLoginInfo != null) {
                    bindAccount.qqTicket = QQOpenSdkTicket.fromQQLoginInfo(qqLoginInfo)
                }
                /** QQ登录  */
                1
            } else {
                /** 微信登录  */
                2
            }
            bindAccount.loginAccountType = loginAccountType
            bindAccount.loginValid = true
            AccountManager.addOrUpdateAccount(bindAccount)
            return true
        }

        /**
         * 初始化事件监听
         */
        @JvmStatic
        fun initEventListener() {
            // 初始化事件监听
            if (eventHelper == null) {
                TLog.d("AccountBindingHelper", "初始化账号解绑事件监听器")
                // Only one helper exists at a time; calling this again while a listener is
                // registered does nothing.
                eventHelper = EventCenter.newHelper()
                    .registerEventIds(EventId.ON_ACCOUNT_UN_BIND_SUCCESS)
                    .addEventIdHandler { eventId, value ->
                        if (eventId == EventId.ON_ACCOUNT_UN_BIND_SUCCESS) {
                            handleBindEvent(value)
                            // The listener handles only the first unbind event, so a later unbind
                            // needs another initEventListener call.
                            releaseEventListener() // 处理完成后释放
                        }
                    }
            }
        }

        /**
         * 释放事件监听器
         */
        fun releaseEventListener() {
            TLog.d("AccountBindingHelper", "释放账号解绑事件监听器")
            // With no helper registered this only logs and leaves the field null.
            eventHelper?.unregisterEvents()
            eventHelper = null
        }

        /**
         * 处理账号解绑成功事件
         * 从value参数中提取uin并进行处理
         * @param value 包含uin信息的对象，可能是String、Map或JSONObject
         */
        private fun handleBindEvent(value: Any?) {
            try {
                // Examples: "123" is used as is, a map holding "uin" to 123 gives "123", a
                // JSONObject without "uin" gives "" and is rejected below, other types fall back
                // to toString.
                val uin = when (value) {
                    is String -> value
                    is Map<*, *> -> value["uin"]?.toString()
                    is JSONObject -> value.optString("uin")
                    else -> value?.toString()
                }

                if (!uin.isNullOrEmpty()) {
                    TLog.d("AccountBindingHelper", "收到账号解绑成功事件，uin: $uin")
                    // The uin is only used for logging; the link is cleared on whatever main and
                    // bound accounts AccountManager currently holds.
                    clearBindRelation(uin)
                } else {
                    TLog.w("AccountBindingHelper", "账号解绑事件中未找到有效的 uin 参数: $value")
                }
            } catch (e: Exception) {
                TLog.e("AccountBindingHelper", "处理账号解绑事件时发生异常", e)
            }
        }

        /**
         * 处理账号解绑关系 取消主账号和绑定账号的耦合关系
         */
        private fun clearBindRelation(uin: String) {
            try {
                val mainAccount = AccountManager.mainAccount
                val bindAccount = AccountManager.bindAccount

                // Both sides are required; if either is missing no record is changed.
                if (mainAccount != null && bindAccount != null) {
                    TLog.d("AccountBindingHelper", "开始处理账号解绑关系，主账号 uin: ${mainAccount.uin}, bindAccount uin: ${bindAccount.uin}")
                    // 清除主账号与绑定账号的相互关联
                    mainAccount.bindUin = null
                    AccountManager.addOrUpdateAccount(mainAccount)
                    bindAccount.bindUin = null
                    AccountManager.addOrUpdateAccount(bindAccount)

                    // The current bound account is cleared only after both records have been saved
                    // without their links.
                    AccountManager.setBindAccount(null)
                    TLog.i("AccountBindingHelper", "账号解绑关系处理完成，目标 uin: $uin")
                } else {
                    TLog.w("AccountBindingHelper", "当前没有主账号或绑定账号，无法处理解绑关系")
                }
            } catch (e: Exception) {
                TLog.e("AccountBindingHelper", "取消账号绑定关系时发生异常，uin: $uin", e)
            }
        }

        /**
         * 保存跨平台账号信息
         */
        @JvmStatic
        fun saveIpidBindInfo(json: JSONObject?, userId: String?, token: String?, userName: String?, avatar: String?) {
            try {
                // Nothing changes, including the has-bound flag, when the response lacks the
                // CFIPIDBindInfo object.
                val bindInfo = json?.optJSONObject("CFIPIDBindInfo")
                if (bindInfo != null) {
                    var curUserAccount: Account? = null
                    val curUserInfo = bindInfo.optJSONObject("curUserInfo")
                    if (curUserInfo != null) {
                        // Both entries get the same session values; parseBindAccount already
                        // registers each as main or bound, and updateBindRelation then settles the
                        // final pair.
                        curUserAccount = parseBindAccount(curUserInfo, userId, token, userName, avatar)
                    }

                    var bindUserAccount: Account? = null
                    val bindUserInfo = bindInfo.optJSONObject("bindUserInfo")
                    if (bindUserInfo != null) {
                        bindUserAccount = parseBindAccount(bindUserInfo, userId, token, userName, avatar)
                    }
                    updateBindRelation(curUserAccount, bindUserAccount)
                    // The flag is true only when a bindUserInfo object was present.
                    AccountManager.setIpidHasBand(bindUserAccount != null)
                }
            } catch (e: Exception) {
                TLog.e("AccountBindingHelper", "save ipid bind info fail.", e)
            }
        }

        /**
         * 解析账号绑定信息
         * */
        private fun parseBindAccount(json: JSONObject?, userId: String?, token: String?, userName: String?, avatar: String?): Account? {
            if (json == null) return null
            // uin;isMain;uinType;icon;nickname;
            val uin = json.optString("uin")
            // Only the value 1 counts as main; a missing field reads as 0 and so as bound.
            val isMain = json.optInt("isMain") == 1

            var account: Account?
            if (uin == AccountManager.getLoginAccount()?.uin) {
                // The logged-in account is taken as is, ignoring icon, nickname and type from the
                // server; only its main flag is set below.
                account = AccountManager.getLoginAccount()
            } else {
                // uinType defaults to 1 when the field is absent.
                val uinType = json.optInt("uinType", 1)
                val icon = json.optStringOrNull("icon")
                val nickname = json.optStringOrNull("nickname")

                account = AccountManager.getAccount(uin)
                TLog.d("AccountBindingHelper", "===========updateBindAccount type:${account?.loginAccountType}, qqTicket:${account?.qqTicket}, wxAccessToken:${account?.wxAccessToken}")
                if (account == null) {
                    account = Account()
                }
                account.uin = uin
                // Null arguments and absent optional fields keep the values already stored on the
                // account.
                if (userId != null) {
                    account.userId = userId
                }
                if (token != null) {
                    account.token = token
                }
                account.loginAccountType = uinType
                if (icon != null) {
                    account.userIcon = icon
                }
                if (avatar != null) {
                    account.avatar = avatar
                }
                if (nickname != null) {
                    account.nickName = nickname
                }
                if (userName != null) {
                    account.userName = userName
                }
            }

            account?.isMainAccount = isMain
            if (isMain) {
                // 本账号的UIN，变更为IPID的主UIN
                AccountManager.setIpidMainUin(uin)
                AccountManager.setMainAccount(account)
            } else {
                AccountManager.setBindAccount(account)
            }
            return account
        }

        /**
         * 正确的关联方式
         * */
        private fun updateBindRelation(account1: Account?, account2: Account?) {
            // Example: if account1 is flagged main the pair is (account1, account2); otherwise
            // account2 is taken as main even without the flag and account1 becomes bound.
            val intendedMainAccount = if (account1?.isMainAccount == true) account1 else account2
            val intendedBindAccount = if (account1?.isMainAccount == true) account2 else account1

            // 1. 更新 "当前激活账号" 的设置，以匹配我们想要的最终状态。
            AccountManager.setMainAccount(intendedMainAccount)
            // Set before the null check, so a missing main account still replaces the current pair
            // in AccountManager.
            AccountManager.setBindAccount(intendedBindAccount)

            val finalMainUin = intendedMainAccount?.uin
            // Without a main uin no links are written and no accounts are removed.
            if (intendedMainAccount == null || finalMainUin == null) {
                TLog.w("AccountBindingHelper", "No main account provided, cannot update relationships.")
                return
            }

            val finalBindUin = intendedBindAccount?.uin
            TLog.d("AccountBindingHelper", "Updating relationship. Main: $finalMainUin, New Bind: $finalBindUin")

            // 2. 获取所有账号，以便查找并解除任何已存在的、与我们的新配对有冲突的关联
            val allAccounts = AccountManager.getAllAccounts()
            // If the account list is null, neither the cleanup nor the new links below happen.
            if (allAccounts != null) {
                allAccounts.forEach { oldAcc ->
                    if (oldAcc == null) return@forEach

                    val oldAccUin = oldAcc.uin
                    // 不要处理我们正在主动配对的那两个账号本身
                    if (oldAccUin == finalMainUin || oldAccUin == finalBindUin) {
                        // The two accounts being paired are never removed here.
                        return@forEach
                    }

                    // 3.检查 oldAcc 是否与 finalMainUin 或 finalBindUin 有着过时的连接
                    val oldBindUin = oldAcc.bindUin
                    // Example: main "A", bound "B"; a stored non-main "C" with bindUin "A" or "B"
                    // is removed, while a main record pointing at either is kept.
                    val hadStaleConnectionToMain = (oldBindUin == finalMainUin)
                    // The null guard keeps a missing bound uin from matching every account whose
                    // bindUin is null.
                    val hadStaleConnectionToBind = (finalBindUin != null && oldBindUin == finalBindUin)

                    if ((hadStaleConnectionToMain || hadStaleConnectionToBind) && !oldAcc.isMainAccount) {
                        // `oldAcc` 是一个过时的配置文件，我们应该删除它。
                        TLog.d("AccountBindingHelper",
                            "Deleting stale bind item $oldAccUin which was previously in a relationship with main item $finalMainUin.")
                        AccountManager.removeAccount(oldAccUin)
                    }
                }

                // 4. 建立新的双向链接
                intendedMainAccount.bindUin = finalBindUin
                // With no bound account, bindUin becomes null, so the main account is left
                // unlinked.
                AccountManager.addOrUpdateAccount(intendedMainAccount)

                // The reverse link is written only when a bound account exists.
                intendedBindAccount?.let { bindAcc ->
                    bindAcc.bindUin = finalMainUin
                    AccountManager.addOrUpdateAccount(bindAcc)
                }
            }
        }
    }
}
