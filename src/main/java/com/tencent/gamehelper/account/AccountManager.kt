/*
 * Holds the process-wide main, bind and login accounts, loading each lazily and caching it in a
 * volatile field behind double-checked locking on this object. The login account comes from the
 * "currentLoginUin" preference and the main account from "key_ipid_main_uin". The bind account
 * comes from the main account's bindUin, and main and bind reuse the cached login instance when
 * uins match instead of querying the Account table. Setters only swap cached references, while
 * setCurrentLoginUin and clearCurrentLoginUin write preferences and drop only the login cache. The
 * useNewBindAccount flag picks between the main/bind pair and the login account for tickets and
 * ownership checks.
 */
package com.tencent.gamehelper.account

import android.text.TextUtils
import com.tencent.bible.db.EntityManager
import com.tencent.common.log.TLog
import com.tencent.gamehelper.components.db.EntityManagerFactory
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.global.MmkvPrefs
import com.tencent.gamehelper.modulebasecommon.ModuleConstants
import com.tencent.gamehelper.utils.ResourceAccess

object AccountManager {
    /**
     * Null means either not loaded yet or no such account, so a missing account is looked up again
     * on every read.
     */
    @Volatile
    private var cachedMainAccount: Account? = null

    @Volatile
    private var cachedBindAccount: Account? = null

    @Volatile
    private var cachedLoginAccount: Account? = null

    /**
     * Resolved from the default factory on every access; rows are keyed by uin, as getAccount,
     * findByKey and remove use it.
     */
    @JvmStatic
    val accountDao: EntityManager
        get() = EntityManagerFactory.getDefaultInstance(AppContextHolder.getContext()).getDao(Account::class.java, null)

    /**
     * Returns an empty string when the key was never written, which mainAccount treats as having
     * no main account.
     */
    @JvmStatic
    val mainUin: String
        get() = MmkvPrefs.getInstance().getStringConfig("key_ipid_main_uin", "")

    @JvmStatic
    val mainAccount: Account?
        get() {
            // The volatile read skips the lock once cached; the second check inside
            // synchronized(this) stops concurrent first readers from loading twice.
            if (cachedMainAccount == null) {
                synchronized(this) {
                    if (cachedMainAccount == null) {
                        val mainUin = this.mainUin
                        // Returning here releases the lock and leaves the cache null, so the next
                        // call checks the preference again. Without the main/bind pair
                        // (useNewBindAccount off) the login account is the main one.
                        if (mainUin.isEmpty()) return if (useNewBindAccount) null else loginAccount

                        // 如果id是一样，就直接返回当前账号
                        if (loginAccount?.uin == mainUin) {
                            // loginAccount locks the same monitor, and JVM monitors are reentrant,
                            // so this nested load does not block.
                            cachedMainAccount = loginAccount
                        } else {
                            // 按uin从db中查询该账号
                            cachedMainAccount = getAccount(mainUin)
                        }
                    }
                }
            }
            return cachedMainAccount
        }

    @JvmStatic
    val qqAccount: Account?
        get() {
            // The main account is preferred over the bind account when both have loginAccountType
            // 1.
            if (mainAccount != null && mainAccount!!.loginAccountType == 1) {
                return mainAccount
            }
            if (bindAccount != null && bindAccount!!.loginAccountType == 1) {
                return bindAccount
            }
            return null
        }

    /**
     * Read from resources once on first access and fixed for the rest of the process; it defaults
     * to false.
     */
    @JvmStatic
    val useNewBindAccount: Boolean by lazy {
        ResourceAccess.getBooleanOr(AppContextHolder.getContext(), ModuleConstants.useNewBindAccount, false)
    }

    @JvmStatic
    val wechatAccount: Account?
        get() {
            // Same precedence as qqAccount, but for loginAccountType 2.
            if (mainAccount != null && mainAccount!!.loginAccountType == 2) {
                return mainAccount
            }
            if (bindAccount != null && bindAccount!!.loginAccountType == 2) {
                return bindAccount
            }
            return null
        }

    @JvmStatic
    val ipidHasBand: Boolean
        get() = MmkvPrefs.getInstance().getBooleanOrDefault("key_ipid_has_band", false)

    @JvmStatic
    val bindAccount: Account?
        get() {
            // Reading mainAccount below may first load the main and login accounts under the same
            // reentrant lock.
            if (cachedBindAccount == null) {
                synchronized(this) {
                    if (cachedBindAccount == null) {
                        val mainAccount = mainAccount
                        val bindUin = mainAccount?.bindUin
                        // Both a missing main account and a null or empty bindUin leave the bind
                        // cache unset.
                        if (bindUin.isNullOrEmpty()) return null
                        cachedBindAccount = if (loginAccount?.uin == bindUin) {
                            loginAccount
                        } else {
                            getAccount(bindUin)
                        }
                    }
                }
            }
            return cachedBindAccount
        }

    @JvmStatic
    val loginAccount: Account?
        get() {
            if (cachedLoginAccount == null) {
                synchronized(this) {
                    if (cachedLoginAccount == null) {
                        // TextUtils.isEmpty accepts null, so both an absent and an empty stored
                        // uin leave the login cache null.
                        val storedUin = MmkvPrefs.getInstance().getString("currentLoginUin")
                        if (!TextUtils.isEmpty(storedUin)) {
                            cachedLoginAccount = getAccount(storedUin)
                        }
                    }
                }
            }
            return cachedLoginAccount
        }

    @JvmStatic
    val qqTicket: QQOpenSdkTicket?
        get() {
            // Example: with the flag on, a main WeChat account with a bound QQ account yields the
            // bind account's ticket; with it off, only the login account's ticket is used.
            return if (useNewBindAccount) {
                qqAccount?.qqTicket
            } else {
                loginAccount?.qqTicket
            }
        }

    @JvmStatic
    val loginAccountOrEmpty: Account
        get() {
            // Returns a new default Account on each call when nobody is logged in; this fallback
            // is never cached.
            val loginAccount = loginAccount ?: return Account()
            return loginAccount
        }

    @JvmStatic
    val avatar: String?
        get() {
            val loginAccount = loginAccount
            return loginAccount?.avatar
        }

    @JvmStatic
    val nickName: String
        get() {
            val loginAccount = loginAccount
            return loginAccount?.nickName ?: ""
        }

    @JvmStatic
    val token: String
        get() {
            val loginAccount = loginAccount
            return loginAccount?.token ?: ""
        }

    @JvmStatic
    val uin: String
        get() {
            val loginAccount = loginAccount
            return loginAccount?.uin ?: ""
        }

    @JvmStatic
    val userId: String
        get() {
            val loginAccount = loginAccount
            return loginAccount?.userId ?: ""
        }

    /**
     * An empty or non-numeric userId gives 0, e.g. "" becomes 0L and "12345" becomes 12345L.
     */
    @JvmStatic
    val userIdAsLong: Long
        get() = parseLongOrDefault(this.userId, 0L)

    @JvmStatic
    fun setBindAccount(account: Account?) {
        // Only the cache changes; nothing is persisted, so a later null cache falls back to the
        // stored uin.
        cachedBindAccount = account
    }

    @JvmStatic
    fun setLoginAccount(account: Account?) {
        cachedLoginAccount = account
    }

    @JvmStatic
    fun setCurrentLoginUin(uin: String) {
        MmkvPrefs.getInstance().putStringSync("currentLoginUin", uin)
        // Clearing after the synchronous write makes the next loginAccount read load the new uin;
        // the main and bind caches are left as they are.
        cachedLoginAccount = null
    }

    @JvmStatic
    fun setIpidHasBand(hasBand: Boolean) {
        MmkvPrefs.getInstance().putBooleanSync("key_ipid_has_band", hasBand)
    }

    @JvmStatic
    fun setIpidMainUin(uin: String) {
        MmkvPrefs.getInstance().putStringSync("key_ipid_main_uin", uin)
    }

    @JvmStatic
    fun setMainAccount(account: Account?) {
        cachedMainAccount = account
    }

    private fun parseLongOrDefault(value: String, defaultValue: Long): Long {
        return try {
            value.toLong()
        } catch (e: NumberFormatException) {
            defaultValue
        }
    }

    @JvmStatic
    fun addOrUpdateAccount(account: Account) {
        // The whole account is logged only when EnvironmentManager.isSwitchable() is true;
        // otherwise only its type is logged.
        TLog.d(
            "AccountManager",
            if (EnvironmentManager.isSwitchable()) "addOrUpdateAccount:$account" else "addOrUpdateAccount type:" + account.loginAccountType
        )
        accountDao.addOrUpdate(account)
    }

    @JvmStatic
    fun removeAccount(uin: String?) {
        // A null uin is ignored without touching the DAO.
        if (uin != null) {
            accountDao.remove(uin)
        }
    }

    @JvmStatic
    fun clearCurrentLoginUin() {
        MmkvPrefs.getInstance().removeSync("currentLoginUin")
        cachedLoginAccount = null
    }

    // 独立查询账户对象，向db 调用接口
    @JvmStatic
    fun getAccount(uin: String): Account? {
        // Always goes to the DAO and neither reads nor fills any cache.
        return accountDao.findByKey(uin) as Account?
    }

    @JvmStatic
    fun findAccountByUin(uin: String?): Account? {
        // 优先判断当前账户池中是否存在，若存在就不需要走到db查询
        if (mainAccount?.uin == uin) return mainAccount
        // When uin is null and there is no bind account, null equals null and this returns null
        // without a query.
        if (bindAccount?.uin == uin) return bindAccount
        return accountDao.findByKey(uin) as Account?
    }

    @JvmStatic
    fun getAllAccounts(): List<Account?>? {
        val allAccounts = accountDao.findAll()
        // Copies the DAO result into a new list; returns null when findAll gives null.
        return allAccounts?.toList() as List<Account?>?
    }

    @JvmStatic
    fun isCurrentUin(uin: Long?): Boolean {
        // A null Long becomes "", which matchesCurrentUin rejects.
        return matchesCurrentUin(uin?.toString() ?: "")
    }

    @JvmStatic
    fun matchesCurrentUin(uin: String?): Boolean {
        if (uin.isNullOrEmpty()) return false
        // Compares against the login account's userId, not its uin.
        return this.userId == uin
    }

    @JvmStatic
    fun isOwnAccountUin(uin: String?): Boolean {
        if (uin.isNullOrEmpty()) return false
        // With the flag on, either the main or the bind uin counts as owned; with it off, only the
        // login uin does.
        return if (useNewBindAccount) {
            uin == mainAccount?.uin || uin == bindAccount?.uin
        } else {
            uin == this.uin
        }
    }

    // The getter form Kotlin callers use for the properties above (Java reaches the properties' own getters,
    // getUserId() and the like; the JVM names differ so the two don't clash).
    @JvmStatic
    @JvmName("getLoginAccountFn")
    fun getLoginAccount(): Account? = loginAccount

    @JvmStatic
    @JvmName("getLoginAccountOrEmptyFn")
    fun getLoginAccountOrEmpty(): Account = loginAccountOrEmpty

    @JvmStatic
    @JvmName("getUinFn")
    fun getUin(): String = uin

    @JvmStatic
    fun getCurrentUin(): String = uin

    // The "current user" forms other callers use: the login account, its user id as a number or
    // text, and whether an id (text or number) is that user's.
    @JvmStatic
    fun getCurrentAccount(): Account? = loginAccount

    @JvmStatic
    fun getCurrentUserId(): Long = userIdAsLong

    @JvmStatic
    fun getCurrentUserIdString(): String = userId

    @JvmStatic
    fun isCurrentUser(userId: String?): Boolean = matchesCurrentUin(userId)

    @JvmStatic
    fun isCurrentUser(userId: Long): Boolean = userId != 0L && userId == userIdAsLong

    @JvmStatic
    @JvmName("getUserIdFn")
    fun getUserId(): String = userId

    @JvmStatic
    @JvmName("getUserIdAsLongFn")
    fun getUserIdAsLong(): Long = userIdAsLong

    @JvmStatic
    fun isUseNewBindAccount(): Boolean = useNewBindAccount
}
