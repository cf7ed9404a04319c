/*
 * Loads a game's role list for a given user, picks a current role and fetches that role's card
 * JSON, leaving all drawing to subclasses through open hooks. onCreate reads the user and game
 * ids, and onViewCreated registers role-storage events and posts requestRoleData. That fills
 * roleList from local storage when the viewed user is the logged-in account, or from the network
 * otherwise. setupCurrentRole then chooses a role, and displayCurrentRoleCard shows any cached
 * JSON before requesting fresh data. Results return on the main thread through onRoleCardUpdated,
 * onRoleCardLoaded and onSetupNoRole.
 */
package com.tencent.gamehelper.ui.rolecard

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.bible.utils.BibleUtils
import com.tencent.common.util.LogUtil
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.RoleManager
import com.tencent.gamehelper.model.Role
import com.tencent.gamehelper.model.RoleCard
import com.tencent.gamehelper.netscene.BaseNetScene
import com.tencent.gamehelper.netscene.ErrorInfo
import com.tencent.gamehelper.netscene.RoleCardScene
import com.tencent.gamehelper.netscene.RoleRepo
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.role.RoleParser
import com.tencent.gamehelper.role.components.RoleSwitchWindow
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.gamehelper.storage.RoleCardStorage
import com.tencent.gamehelper.ui.account.AccountManageActivity2
import com.tencent.gamehelper.ui.main.BaseContentFragment
import com.tencent.gamehelper.utils.CallThrottler
import org.json.JSONObject

abstract class BaseRoleCardFragment : BaseContentFragment() {

    var gameId: Int = 0
        private set
    /**
     * Read from the "dnf_user_id" argument, 0 when absent; compared with the current uin to decide
     * ownership and sent as the uin of card requests.
     */
    private var userId: Long = 0
    /**
     * Replaced as a whole on every load, so JSON held by earlier entries is dropped on reload.
     */
    var roleList: List<RoleEntry> = ArrayList()

    var currentRole: RoleEntry? = null
        private set

    override fun loadData() {}

    interface BitmapCallback {
        fun onBitmapLoaded(bitmap: Bitmap)
    }

    class RoleEntry(
        val role: Role,
        jsonData: String? = null
    ) {
        /**
         * Once non-empty, displayCurrentRoleCard only notifies and skips the network request, so
         * reselecting a loaded role does not refetch.
         */
        var jsonData: String? = jsonData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = arguments?.getLong("dnf_user_id") ?: 0L
        // Gather-type games key roles by the sub-game id rather than the main game id.
        gameId = if (GameManager.isCFTypeGatherGame()) {
            AccountMgr.getInstance().currentSubGameId
        } else {
            AccountMgr.getInstance().currentGameId
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEventHandlers()
        // Posting defers the first load until the current main-thread work finishes, after
        // onViewCreated has returned.
        MainThreadHandler.getSharedInstance().post { requestRoleData() }
    }

    private fun registerEventHandlers() {
        EventHandleHelper.createForOwner(this)
            .registerEventIds(EventId.ON_STG_ROLE_MOD, EventId.ON_STG_ROLE_DEL, EventId.ON_STG_ROLE_ADD)
            .addEventIdHandler { _: EventId, _: Any? ->
                if (isBoundAccount()) {
                    // The key embeds this instance's string form, so fragments do not share a
                    // throttle slot.
                    CallThrottler.postDelayed("refreshSpeedRole$this", 500L) {
                        requestRoleData()
                    }
                }
            }
    }

    private fun requestRoleData() {
        if (isBoundAccount()) {
            val savedRoles = RoleManager.getInstance().getRoleByGameIdAndUin(gameId, AccountManager.uin)
            roleList = savedRoles.map { RoleEntry(it) }
            setupCurrentRole()
        } else {
            // Another user's roles come from the network; a failure reports no role rather than a
            // load error.
            RoleRepo.requestRoleListWithIcon(gameId, userId,
                { json: JSONObject -> RoleParser.parseRole(json) },
                { roles: List<Role> ->
                    LogUtil.d(mSimpleName, "requestRoleListWithIcon:$roles")
                    roleList = roles.map { RoleEntry(it) }
                    setupCurrentRole()
                },
                { _: Int, _: String? -> onSetupNoRole(false) }
            )
        }
    }

    private fun setupCurrentRole() {
        // Roles A and main-flagged B give B; with no main flag the first entry wins; an empty list
        // gives null and onSetupNoRole(false).
        val mainRole = roleList.find { it.role.f_isMainRole }
        currentRole = if (mainRole == null) {
            roleList.firstOrNull()
        } else {
            mainRole
        }
        LogUtil.d(tag, "setupCurrentRole:$currentRole")
        if (currentRole != null) {
            displayCurrentRoleCard()
        } else {
            onSetupNoRole(false)
        }
    }

    private fun displayCurrentRoleCard() {
        LogUtil.d(tag, "displayCurrentRoleCard:$currentRole")
        val role = currentRole ?: return
        if (!TextUtils.isEmpty(role.jsonData)) {
            onRoleCardUpdated()
        } else {
            // Cached JSON is shown at once, and the network request below still runs to refresh
            // it.
            val cached = RoleCardStorage.getInstance().getRoleCardByRoleId(role.role.f_roleId, gameId)
            if (cached != null) {
                role.jsonData = cached.f_jsonData
                if (!TextUtils.isEmpty(role.jsonData)) {
                    onRoleCardUpdated()
                }
            }
            requestRoleCardData()
        }
    }

    fun requestRoleCardData() {
        val role = currentRole ?: return
        // The callback writes into the captured entry, so a late reply updates that role even if
        // another has since been selected; with a null card the old JSON stays and hooks still
        // fire.
        requestRoleCard(gameId, role.role.f_roleId, userId,
            { card: RoleCard? ->
                if (card != null) {
                    role.jsonData = card.f_jsonData
                }
                onRoleCardUpdated()
                onRoleCardLoaded(true)
            },
            { _: ErrorInfo -> onRoleCardLoaded(false) }
        )
    }

    open fun onRoleCardLoaded(isSuc: Boolean) {}
    open fun onRoleCardUpdated() {}
    open fun onSetupNoRole(isLoadError: Boolean, msg: String? = null) {}
    open fun setRoleImageCallback(callback: BitmapCallback) {}

    /**
     * True only when the viewed user is the logged-in account.
     */
    fun isBoundAccount(): Boolean = AccountManager.isCurrentUin(userId)

    fun showRoleSelector() {
        RoleSwitchWindow.showRoleSwitchPanel(requireContext(), userId, gameId,
            currentRole?.role, roleList.map { it.role }
        ) { role -> selectRole(role.f_roleId) }
    }

    fun selectRole(roleId: Long) {
        // An id not in roleList is ignored and the current role stays.
        val entry = roleList.find { it.role.f_roleId == roleId }
        if (entry != null) {
            currentRole = entry
            displayCurrentRoleCard()
        }
    }

    fun openAccountManage() {
        AccountManageActivity2.launch(getContext(), gameId)
        StatsReporter.reportAccountManageClick(gameId)
    }

    fun getUnboundHint(): String {
        // Chooses the own-account hint or the other-user hint by the same ownership check as
        // isBoundAccount.
        return if (AccountManager.isCurrentUin(userId)) "绑定角色可以查看角色资料哦" else "Ta还没有绑定账号哦"
    }

    companion object {
        private fun requestRoleCard(
            gameId: Int,
            roleId: Long,
            uin: Long,
            callback: (RoleCard?) -> Unit,
            errorCallback: (ErrorInfo) -> Unit
        ) {
            val scene: BaseNetScene = RoleCardScene(gameId, roleId, 0L, 4, uin, true)
            // Replies are reposted to the main thread, so callback and errorCallback always run
            // there.
            scene.setCallback { resultCode, errorCode, msg, json, _ ->
                if (BibleUtils.isDebuggable(AppContextHolder.getContext())) {
                    Log.d("BaseRoleCardFragment", "requestRoleCard: $json")
                }
                MainThreadHandler.getSharedInstance().post {
                    // Success needs both codes to be zero; the card wraps the whole response JSON
                    // and is not written to RoleCardStorage here.
                    if (resultCode == 0 && errorCode == 0) {
                        val card = RoleCard(roleId, gameId, json.toString())
                        callback(card)
                    } else {
                        errorCallback(ErrorInfo(errorCode, msg, null))
                    }
                }
            }
            SceneCenter.getInstance().sendWithPriority(scene)
        }
    }
}
