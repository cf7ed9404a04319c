/*
 * Controls entry into a group chat: it decides from the current sub-game whether a real role is
 * required, picks which role id to chat as, and then opens the chat page. enterChat resolves the
 * chat role id and an error text first, and stops with a toast if a role is needed but none was
 * resolved. Otherwise it reuses or creates and stores a RoleFriendShip for that role and contact,
 * stores the contact, opens the chat and reports stats. needsRole is the shared switch read by
 * both hasValidRole and enterChat.
 */
package com.tencent.gamehelper.ui.chat

import android.app.Activity
import android.text.TextUtils
import com.tencent.gamehelper.biz.chat.ChatStatReporter
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.RoleFriendShipManager
import com.tencent.gamehelper.model.Contact
import com.tencent.gamehelper.model.Role
import com.tencent.gamehelper.model.RoleFriendShip
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.storage.ContactStorage
import com.tencent.gamehelper.storage.RoleFriendShipStorage
import com.tencent.gamehelper.view.TGTToast
import java.util.Properties

/**
 * 聊天入口帮助类。
 *
 * 负责判断进聊天前是否需要角色、校验角色是否可用、创建关系并跳转聊天页。
 */
object ChatEntryHelper {
    /**
     * Sends the contact's game id as the tabGameId property of a stat event; enterChat calls it
     * only after the chat page has been opened.
     */
    private fun reportEnterChat(contact: Contact) {
        val properties = Properties()
        properties["tabGameId"] = contact.f_gameId
        GameStat.reportEventWithProperties("501", "23295", properties)
    }

    /**
     * 判断是否需要真正的角色。
     *
     * 当前子游戏允许无角色聊天时，不强制要求绑定角色。
     *
     * @return true 表示进入聊天前需要有效角色
     */
    fun needsRole(): Boolean {
        // Reads the flag from the current sub-game on every call, so the answer follows sub-game
        // switches.
        return !GameManager.getInstance().getCurrentSubGameItem().f_canChatWhenNoRole
    }

    /**
     * 检查角色是否满足进聊天条件。
     *
     * 当前子游戏不需要角色时直接放行，否则必须要求 roleId 大于 0。
     *
     * @param role 当前绑定角色
     * @return true 表示角色校验通过
     */
    fun hasValidRole(role: Role?): Boolean {
        return if (!needsRole()) {
            true
        } else {
            // Role ids of 0 or below count as no role, which matches the 0 that enterChat uses for
            // a null role.
            role != null && role.f_roleId > 0L
        }
    }

    /**
     * 发起群聊入口。
     *
     * 校验角色来源后创建关系、刷新本地数据并跳转聊天页。
     *
     * @param activity 页面上下文
     * @param currentRole 当前角色
     * @param contact 目标联系人
     * @param friendType 新建关系时写入的归属类型
     * @param useRoleOrGuestRule true 表示按联系人指定的聊天角色 (f_chatRoleId) 决定所用角色，false 表示只使用当前角色
     */
    fun enterChat(activity: Activity, currentRole: Role?, contact: Contact, friendType: Int, useRoleOrGuestRule: Boolean) {
        // Starts from the current role, or 0 when there is none; 0 then fails the chatRoleId < 1
        // check whenever a role is required.
        var chatRoleId: Long = if (currentRole != null) currentRole.f_roleId else 0L
        var roleErrorMessage = "请绑定角色后再进入"
        if (useRoleOrGuestRule) {
            // A chat role id of -1 keeps the current role id but replaces the error text with the
            // contact's cross-zone hint, or with a default when that hint is empty. Any positive
            // value overrides the current role, and 0 or other negative values change nothing;
            // e.g. a current role of 0 with -1 shows the hint.
            if (contact.f_chatRoleId == -1L) {
                roleErrorMessage = if (TextUtils.isEmpty(contact.f_groupIdMapRoleText)) {
                    "请绑定对应跨区角色后再进入"
                } else {
                    contact.f_groupIdMapRoleText
                }
            } else if (contact.f_chatRoleId > 0) {
                chatRoleId = contact.f_chatRoleId
            }
        }

        // When the sub-game allows chatting without a role, chatRoleId may stay 0 and the flow
        // continues with it.
        if (needsRole() && chatRoleId < 1) {
            TGTToast.showToast(roleErrorMessage)
            return
        }

        // An existing relation for this role and contact is reused as it is, so friendType only
        // applies to a newly created one.
        var myAccount = RoleFriendShipManager.getInstance().getShipByRoleContact(chatRoleId, contact.f_roleId)
        if (myAccount == null) {
            myAccount = RoleFriendShip.getGroupShip(contact, chatRoleId, true)
            myAccount.f_belongToType = friendType
            RoleFriendShipStorage.getInstance().addOrUpdate(myAccount)
        }

        // Nothing is written to storage when the role check fails, because that path returns
        // above.
        ContactStorage.getInstance().addOrUpdate(contact)
        ChatActivity.openPrivateChatFromSource(activity, chatRoleId, contact.f_roleId, contact.f_friendGroupCountStr, myAccount, null, 1)
        reportEnterChat(contact)
        ChatStatReporter.reportEvent23201()
    }
}
