/*
 * Shows the stored login accounts and lets the user switch to one, add one or delete one.
 * refreshAccountData rebuilds the shared items list: a header, the current account with its
 * default role, then a second header with the other accounts if there are any, and finally an add
 * row. AccountsAdapter renders each item by its type through three view holders. The holders call
 * back into the activity by casting their context and calling changeAccount, addAccount or
 * removeAccount. A switch runs through LaunchManager auto-login; success leads to
 * onChangeLoginSuccess and then the launch-complete callback, which clears role caches and
 * rebuilds the list, while role events trigger a throttled rebuild.
 */
package com.tencent.gamehelper.ui.login.accoutswitch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.common.log.TLog
import com.tencent.common.util.MtaHelper
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.ResDrawables
import com.tencent.gamehelper.ResourceIdsH
import com.tencent.gamehelper.account.Account
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.dialog.CommonBottomDialog
import com.tencent.gamehelper.dialog.CustomDialogFragment
import com.tencent.gamehelper.dialog.MenuItem
import com.tencent.gamehelper.dialog.OnItemClickListener
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.game.GameRegistry
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.CGameManager
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.RoleManager
import com.tencent.gamehelper.model.GameItem
import com.tencent.gamehelper.model.Role
import com.tencent.gamehelper.ui.account.AccountManageActivity2
import com.tencent.gamehelper.ui.adapter.BaseViewTypeAdapter2
import com.tencent.gamehelper.ui.login.LaunchManager
import com.tencent.gamehelper.ui.login.LoginStateManager
import com.tencent.gamehelper.utils.CallThrottler
import com.tencent.gamehelper.view.TGTToast
import com.tencent.settings.teenmode.TeenModeManager
import com.tencent.settings.teenmode.activity.CloseTeenModeDialogFragment
import com.tencent.wegame.common.imageloader.loadImage

class AccountManagerActivity : BaseActivity() {

    private lateinit var launcherManager: LaunchManager
    /**
     * Passed by reference to AccountsAdapter, so refreshAccountData changes it in place and then
     * notifies the adapter; it is never replaced.
     */
    private val items = mutableListOf<AccountListItem>()
    private lateinit var adapter: AccountsAdapter
    /**
     * Set only in refreshAccountData, which onCreate calls before any click or login callback can
     * reach changeAccount or onChangeLoginSuccess, both of which read it.
     */
    private lateinit var currentAccount: Account

    /**
     * Row model whose type picks the holder: 0 is a header using title, 1 is an account, 2 is the
     * add row. current, role and roleCount are filled only for the logged-in account's row.
     */
    class AccountListItem(
        val type: Int = 1,
        val title: String? = null,
        val account: Account? = null,
        val current: Boolean = false,
        val role: Role? = null,
        val roleCount: Int = 0,
    )

    class HeaderViewHolder : BaseViewTypeAdapter2.BaseItemHolder() {

        override fun onPrepare() {
            super.onPrepare()
            setContentLayout(ResourceIdsH.itemAccountHeader)
        }

        protected fun bindHeader(position: Int, item: AccountListItem?) {
            (findView<TextView>(IdRes.headerTitle) as TextView?)?.apply {
                this.text = item?.title
            }
        }

        override fun onBindData(position: Int, data: Any?) {
            bindHeader(position, data as AccountListItem?)
        }
    }


    class AccountViewHolder : BaseViewTypeAdapter2.BaseItemHolder() {

        override fun onPrepare() {
            super.onPrepare()
            setContentLayout(ResourceIdsH.itemAccount)
            // The role area is shown only on the current account's row (see bindAccount), so this
            // opens role management for the current sub-game and logs a trace event only from that
            // row.
            itemView.findViewById<View>(IdRes.roleLayout).setOnClickListener {
                AccountManageActivity2.launch(context, AccountMgr.getInstance().currentSubGameId)
                val params = mutableMapOf<String, String>()
                MtaHelper.traceEventWithModId(
                    context,
                    "90006",
                    "400",
                    params,
                )
            }
        }

        private fun getRoleDesc(role: Role): String {
            return (role.getSimpleRoleDesc() ?: "")
        }

        protected fun bindAccount(position: Int, data: AccountListItem?) {
            // Header and add rows carry no account, so binding stops here for them.
            val itemView = this@AccountViewHolder.itemView ?: return
            val account = data?.account
            account ?: return
            val ivAvatar = itemView.findViewById<ImageView>(IdRes.userIcon)
            val tvName = itemView.findViewById<TextView?>(IdRes.userName)
            val tvPlatform = itemView.findViewById<TextView?>(IdRes.loginType)
            val tvUserId = itemView.findViewById<TextView?>(IdRes.userId)
            val ivSelectAccount = itemView.findViewById<ImageView>(IdRes.selectIcon)
            val divider = itemView.findViewById<View>(IdRes.roleLayout)
            // The default avatar is passed to loadImage alongside the account's avatar.
            ivAvatar.loadImage(account.avatar, ResDrawables.defaultAvatar)

            tvName?.setText(account.userName)
            // 1: QQ login, 2: WeChat login
            when (account.loginAccountType) {
                1 -> {
                    tvPlatform?.setText("(QQ登录)")
                }

                2 -> {
                    tvPlatform?.setText("(微信登录)")
                }
            }
            tvUserId?.setText("社区Id: ${account.getUserId()}")
            // The community id line is hidden whenever CGameManager is enabled, whatever the
            // account.
            tvUserId?.setVisibility(if (CGameManager.isEnabled()) View.GONE else View.VISIBLE)

            // The check mark marks only the row built with current = true, which is the logged-in
            // account.
            ivSelectAccount.setImageResource(if (data.current) ResDrawables.accountChecked else ResDrawables.accountUnchecked)

            // Role details need both the current flag and a role; a current account with no roles
            // in this game, or any other account, gets the role area hidden.
            if (data.current && data.role != null) {
                val role = data.role!!
                divider.setVisibility(View.VISIBLE)
                itemView.findViewById<TextView>(IdRes.roleName).let { textView ->
                    textView.setText(role.f_roleName)
                    // Resource id 0 clears the end drawable, so only a main role shows the tag.
                    val drawableRes = if (role.f_isMainRole) ResDrawables.mainRoleTag else 0
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
                }
                itemView.findViewById<TextView>(IdRes.roleDesc).apply {
                    this.text = getRoleDesc(role)
                }
                itemView.findViewById<TextView>(IdRes.roleCount).let { textView ->
                    textView.text = "共${data.roleCount}个角色"
                }
            } else {
                divider.setVisibility(View.GONE)
            }
        }

        /**
         * Rows without an account and the already-current account ignore taps. With teen mode
         * open, the close-teen-mode dialog is shown instead of switching.
         */
        protected fun onItemClick(position: Int, data: AccountListItem) {
            super.onItemClick(position, data)
            data.account ?: return
            if (data.current) return
            if (!TeenModeManager.getInstance().getTeenModeState().isOpen()) {
                (context as? AccountManagerActivity)?.changeAccount(data.account!!)
            } else {
                (context as? BaseActivity)?.let {
                    CloseTeenModeDialogFragment.show3(it)
                }
            }
        }

        /**
         * Returns false for rows without an account and for the current account, so no menu
         * appears for them. Otherwise it opens a one-item bottom menu whose delete entry asks for
         * confirmation before calling removeAccount, and returns true to consume the long press.
         */
        protected fun onItemLongClick(position: Int, data: AccountListItem): Boolean {
            data.account ?: return false
            if (data.current) return false
            CommonBottomDialog.createWithItems(
                context as Activity,
                MenuItem("删除", null, "#FF0000", object : OnItemClickListener {
                    override fun onItemClick(
                        view: View,
                        item: MenuItem
                    ) {
                        CustomDialogFragment.showConfirmDialog(context, "确认删除该账户吗?") { _ ->
                            (context as? AccountManagerActivity)?.removeAccount(data.account!!)
                        }
                    }
                })
            )
            return true
        }

        override fun onItemClick(position: Int, data: Any?) {
            onItemClick(position, data as AccountListItem)
        }

        override fun onItemLongClick(position: Int, data: Any?): Boolean {
            return onItemLongClick(position, data as AccountListItem)
        }

        override fun onBindData(position: Int, data: Any?) {
            bindAccount(position, data as AccountListItem?)
        }
    }

    class AddAccountViewHolder : BaseViewTypeAdapter2.BaseItemHolder() {

        override fun onPrepare() {
            super.onPrepare()
            setContentLayout(ResourceIdsH.itemAddAccount)
        }

        /**
         * Runs from onItemClick below, not during binding. When teen mode is on it shows the
         * close-teen-mode dialog; otherwise it asks the activity to start adding an account.
         */
        protected fun bindAddButton(position: Int, data: AccountListItem?) {
            if (TeenModeManager.getInstance().getTeenModeState().isOpen()) {
                CloseTeenModeDialogFragment.show3(context as BaseActivity)
            } else {
                (context as? AccountManagerActivity)?.addAccount()
            }
        }

        override fun onItemClick(position: Int, data: Any?) {
            bindAddButton(position, data as AccountListItem?)
        }
    }

    class AccountsAdapter(
        context: AccountManagerActivity,
        data: MutableList<AccountListItem>
    ) : BaseViewTypeAdapter2<AccountListItem>(context, data) {
        init {
            registerViewType(0, HeaderViewHolder::class.java)
            registerViewType(1, AccountViewHolder::class.java)
            registerViewType(2, AddAccountViewHolder::class.java)
        }

        /**
         * The type stored in each AccountListItem is returned directly as the view type registered
         * in init, for example 2 for the trailing add row.
         */
        override fun getDataViewType(position: Int): Int {
            val type = getItem(position).type
            return type
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // All three login request codes share one result handler.
        when (requestCode) {
            REQUEST_CODE_LOGIN_FOR_QQ_SWITCH,
            REQUEST_CODE_LOGIN,
            REQUEST_CODE_LOGIN_FOR_WX_SWITCH -> handleLoginResult(resultCode)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun openLoginPage() {
        LoginStateManager.startLogout(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("账号管理")
        setContentView(ResourceIdsH.activityAccountManager)
        val recyclerView = findViewById<RecyclerView>(IdRes.accountList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter must exist before refreshAccountData runs, because that method ends with
        // adapter.notifyDataSetChanged on a lateinit field.
        adapter = AccountsAdapter(this, items)
        recyclerView.adapter = adapter
        refreshAccountData()
        // Created after the first refresh, which does not touch launcherManager. Everything that
        // uses it runs later from clicks or callbacks.
        launcherManager = LaunchManager(this)
        // Runs once a switch or login has finished launching. Role caches are cleared first so
        // that the refresh below reads roles for the new account, not cached ones.
        launcherManager.setOnLaunchCompleteCallback {
            Log.d(ATAG, "onLaunchCompleteCallback")
            RoleManager.clearLastUsedRoleCache()
            RoleManager.getInstance().clearCache()
            refreshAccountData()
            postHideProgress()
            EventCenter.sendEventWithData(EventId.ON_PLATFORM_ACCOUNT_SWITCH)
            val gameItem = GameManager.getInstance().getCurrentSubGameItem()
            if (gameItem != null) {
                // The current sub-game item fills both slots of the event array.
                EventCenter.getInstance().postEventWithData(
                    EventId.ON_SUB_GAME_SELECT_CHANGED,
                    arrayOf<GameItem>(
                        gameItem,
                        gameItem
                    )
                )
            }
        }
        // When the launch fails, the user is sent through startLogout to log in again, and the
        // progress shown by changeAccount is hidden.
        launcherManager.setOnLaunchFailedCallback {
            Log.d(ATAG, "onLaunchFailedCallback")
            openLoginPage()
            postHideProgress()
        }
        registerEventListeners()
        val params = mutableMapOf<String, String>()
        MtaHelper.traceEventWithModId(
            this,
            "90004",
            "400",
            params,
        )
    }

    private fun postHideProgress() {
        Log.d(ATAG, "hideProgress")
        // Hides the progress on the main thread 200 ms after the call rather than at once.
        MainThreadHandler.getInstance().postDelayed({
            hideProgress()
        }, 200L)
    }

    private fun removeAccount(account: Account) {
        // Only non-current accounts get here, because onItemLongClick refuses the current one. The
        // list is then rebuilt without the removed uin.
        AccountManager.removeAccount(account.getUin())
        refreshAccountData()
    }

    private fun addAccount() {
        launcherManager.launchLoginActivity()
        val params = mutableMapOf<String, String>()
        MtaHelper.traceEventWithModId(
            this,
            "90007",
            "400",
            params,
        )
    }

    private fun changeAccount(account: Account) {
        Log.d(ATAG, "---------------------------------- doChangeAccount ----------------------------------")
        Log.d(
            ATAG,
            if (EnvironmentManager.isSwitchable()) "orgAccount:" + currentAccount.getUin() + " doChangeAccount:" + account.getUin() else "doChangeAccount"
        )
        // This progress is hidden by postHideProgress, either in onChangeAccountFailed or in the
        // launch callbacks.
        showProgress(null)
        // 判断是否需要切换游戏
        val currentCGameId = GameRegistry.getCurrentGameId()
        // Example: CGameManager enabled, account cGameId 5 and current game id 3 take the
        // game-switch login; a cGameId of 0 or 3 takes the plain auto-login.
        val needCGameSwitch = CGameManager.isEnabled() &&
                account.cGameId != 0 &&
                account.cGameId != currentCGameId
        TLog.i(ATAG, "account.cGameId:${account.cGameId}, currentCGameId:$currentCGameId, needCGameSwitch:$needCGameSwitch")
        
        if (needCGameSwitch) {
            // 需要切换游戏，走切游戏登录流程
            launcherManager.doAutoLoginForCGameSwitch(account) { isSuc, msg ->
                TLog.i(
                    ATAG,
                    "doAutoLoginForCGameSwitch Complete newAccount:" + AccountManager.getLoginAccountOrEmpty().getUin() +
                            " doChangeAccount:" + account.getUin() +
                            " isSuc:" + isSuc +
                            ", msg:" + msg
                )
                if (isSuc) {
                    onChangeLoginSuccess()
                } else {
                    onChangeAccountFailed(account, msg)
                }
            }
        } else {
            launcherManager.doAutoLogin(account, true) { isSuc, msg ->
                TLog.i(
                    ATAG,
                    "doLoginInner Complete newAccount:" + AccountManager.getLoginAccountOrEmpty().getUin() +
                            " doChangeAccount:" + account.getUin() +
                            " isSuc:" + isSuc +
                            ", msg:" + msg
                )
                if (isSuc) {
                    onChangeLoginSuccess()
                } else {
                    onChangeAccountFailed(account, msg)
                }
            }
        }
        // This trace is sent as soon as the login has been started, before either completion
        // callback has run.
        val params = mutableMapOf<String, String>()
        MtaHelper.traceEventWithModId(
            this,
            "90005",
            "400",
            params,
        )
    }

    private fun onChangeAccountFailed(account: Account, msg: String?) {
        // On failure the login screen is opened again. The first argument is 9 for login type 1
        // and -1 otherwise, and the openId of the stored ticket is passed when a ticket exists.
        val qqTicket = account.qqTicket
        launcherManager.launchLoginActivity(
            if (account.loginAccountType == 1) {
                9
            } else {
                -1
            },
            if (qqTicket != null) qqTicket.openId else null,
            true
        )
        postHideProgress()
        TGTToast.showToast(this, msg)
    }

    private fun handleLoginResult(resultCode: Int) {
        // Any other result is ignored here and leaves the progress state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            onChangeLoginSuccess()
        }
    }

    private fun onChangeLoginSuccess() {
        Log.d(ATAG, "onChangeLoginSuc")
        // currentAccount still holds the previous account at this point, because
        // refreshAccountData runs only later in the launch-complete callback. So the release
        // applies to the account being left.
        LoginStateManager.releaseLoginResource(this, currentAccount)
        EventCenter.sendEventWithData(EventId.ON_PLATFORM_ACCOUNT_SWITCH_LOGIN)
        // Moves the launcher on after login; its complete or failed callbacks set in onCreate
        // finish the flow.
        launcherManager.onLoginSuccess(false)
    }

    /**
     * No handling here; the list is refreshed from the launch-complete callback instead.
     */
    override fun onPlatformAccountSwitch() {
    }

    override fun onPlatformAccountSwitchLogin() {
    }

    /**
     * Example: logged in as A, whose roles are r1 and r2 with r2 the main role, and stored
     * accounts A, B and C. The list becomes header, A with role r2 and count 2, header, B, C and
     * the add row, six items in all.
     */
    private fun refreshAccountData() {
        Log.d(ATAG, "refreshAccountData")
        items.clear()
        items.add(AccountListItem(type = 0, title = "当前登录账号"))
        currentAccount = AccountManager.getLoginAccountOrEmpty()
        // An empty uin means nobody is logged in, so no current row is added and the first header
        // is followed directly by the others section.
        if (currentAccount.getUin().isNotEmpty()) {
            // 获取当前账号在当前游戏的角色列表
            val currentGameId = AccountMgr.getInstance().getCurrentSubGameId()
            val currentAccountRoles = RoleManager.getInstance().getRoleByGameIdAndUin(
                currentGameId,
                currentAccount.getUin()
            )
            TLog.d(
                ATAG, if (EnvironmentManager.isSwitchable()) {
                    "currentAccountRoles gameId:${currentGameId} uin:${currentAccount.getUin()} roles:$currentAccountRoles"
                } else
                    "currentAccountRoles gameId:${currentGameId} roleCount:${currentAccountRoles?.size ?: 0}"
            )
            // 选择默认角色（主角）
            val defaultRole = currentAccountRoles?.find { it.f_isMainRole }
                ?: currentAccountRoles?.firstOrNull()
            items.add(
                AccountListItem(
                    type = 1,
                    account = currentAccount,
                    current = true,
                    role = defaultRole,
                    roleCount = currentAccountRoles?.size ?: 0
                )
            )
        }
        // Filtering by uin removes the current account from this section. A null result or an
        // empty result adds no second header.
        val otherAccounts = AccountManager.getAllAccounts()
            ?.filter { it?.getUin() != currentAccount.getUin() }
            ?.map {
                AccountListItem(
                    type = 1,
                    account = it,
                )
            }
        if (!otherAccounts.isNullOrEmpty()) {
            items.add(AccountListItem(type = 0, title = "其他账号"))
            items.addAll(otherAccounts)
        }
        // The add row is always the last item, whatever the accounts.
        items.add(AccountListItem(type = 2))
        adapter.notifyDataSetChanged()
    }

    private fun registerEventListeners() {
        // Role add, change and delete events and main-role changes all lead to a rebuild. It goes
        // through CallThrottler with a 1000 ms delay, under a key that includes this activity
        // instance.
        EventHandleHelper(this)
            .registerEventIds(
                EventId.ON_MAIN_ROLE_CHANGE,
                EventId.ON_STG_ROLE_ADD,
                EventId.ON_STG_ROLE_MOD,
                EventId.ON_STG_ROLE_DEL,
            )
            .addEventIdHandler { id, _ ->
                Log.d(ATAG, "onEvent:$id")
                CallThrottler.postDelayed(
                    "refreshAccountData$this",
                    1000
                ) {
                    refreshAccountData()
                }
            }
    }

    companion object {
        /**
         * Log tag used by every log call in this activity.
         */
        private const val ATAG = "AccountManagerATAG"

        private const val REQUEST_CODE_LOGIN_FOR_QQ_SWITCH = 1127
        private const val REQUEST_CODE_LOGIN = 1128
        private const val REQUEST_CODE_LOGIN_FOR_WX_SWITCH = 1129
    }
}
