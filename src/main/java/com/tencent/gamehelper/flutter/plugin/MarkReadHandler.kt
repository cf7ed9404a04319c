/*
 * Marks all chat sessions as read and clears the stored new-message tip flag for the current sub
 * game and role. It replies true on success and false on any exception.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.common.log.TLog
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.SessionMgr
import com.tencent.gamehelper.storage.SessionStorage
import com.tencent.native_channel.NativePlugin.MethodCall2

internal object MarkReadHandler : (MethodCall2) -> Unit {
    override fun invoke(methodCall: MethodCall2) {
        try {
            val sessions = SessionMgr.getInstance().getAllRoleAndPlatformSession()
            for (session in sessions) {
                // Only sessions with unread messages are written back, which avoids needless
                // storage updates.
                if (session.f_newMsg > 0) {
                    session.f_newMsg = 0
                    SessionStorage.getInstance().update(session, true)
                }
            }
            val subGameId = AccountMgr.getInstance().getCurrentSubGameId()
            val role = AccountMgr.getInstance().getCurrentRole()
            val roleId = role?.f_roleId ?: ""
            // Sub game id and role id are joined with no separator. For example, 20001 and "abc"
            // give "session_tab_new_message_tip_20001abc". With no role, the key ends in "20001".
            val key = "session_tab_new_message_tip_$subGameId$roleId"
            ConfigStore.getInstance().putBooleanSync(key, false)
            methodCall.success2(true)
        } catch (e: Exception) {
            TLog.e("CommonBizPlugin", "markAllChatMessagesRead error: ${e.message}")
            methodCall.success2(false)
        }
    }
}
