/*
 * Decides whether to offer the user a dialog for turning on the stranger message box, and runs
 * that offer as one step of a TaskChain. processTask asks checkOpenStrangerMessageBoxGuide, which
 * weighs persisted per-user flags, whether the account is V, and how many unread stranger messages
 * arrived in the last day. On yes it shows the dialog; otherwise it passes control straight to
 * chain.runNext. The dialog writes a flag so the offer is not repeated, and the chain advances
 * only after cancel or a successful config request.
 */
package com.tencent.gamehelper.ui.chat.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.gamehelper.BaseFragment
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.biz.chat.ChatResourceIds
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge
import com.tencent.gamehelper.dialog.CommonDialog
import com.tencent.gamehelper.dialogchain.TaskChain
import com.tencent.gamehelper.dialogchain.TaskHandler
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.MmkvPrefs
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.manager.AppFriendShipManager
import com.tencent.gamehelper.manager.ContactManager
import com.tencent.gamehelper.manager.RoleFriendShipManager
import com.tencent.gamehelper.manager.SessionMgr
import com.tencent.gamehelper.model.AppContact
import com.tencent.gamehelper.model.RoleFriendShip
import com.tencent.gamehelper.model.Session
import com.tencent.gamehelper.netscene.BaseNetScene
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.netscene.SetConfigScene
import com.tencent.gamehelper.view.TGTToast

class StrangerBoxDialog(context: Context, gameChatThemeResId: Int, var callback: DialogFragmentProvider) : CommonDialog(context, gameChatThemeResId), TaskHandler {

    companion object {
        private const val STRANGE_MESSAGE_BOX: String = ""
        private const val ONE_DAY: Long = 86400000
        /**
         * Process-wide flag set just before the dialog is shown; once true,
         * checkOpenStrangerMessageBoxGuide returns false for every later instance in the same
         * process.
         */
        private var gHasOpen: Boolean = false
    }

    /**
     * Every branch either calls runNext or hands the chain to the dialog, which calls it later. A
     * provider that is not a BaseFragment skips the guide.
     */
    override fun processTask(chain: TaskChain) {
        val fragmentProvider = callback.getFragment()
        if (fragmentProvider is BaseFragment) {
            val shouldShow = checkOpenStrangerMessageBoxGuide(fragmentProvider)
            if (shouldShow) {
                gHasOpen = true
                showOpenStrangerMessageBoxGuide(fragmentProvider, chain)
            } else {
                chain.runNext()
            }
        } else {
            chain.runNext()
        }
    }

    /**
     * 检查是否要打开陌生人信息入口
     */
    private fun checkOpenStrangerMessageBoxGuide(fragment: BaseFragment): Boolean {
        // Without a self contact there is no user id for the per-user keys, so the guide is
        // skipped.
        val myAccount: AppContact? = AppContactManager.getInstance().getMySelfContact()
        if (myAccount == null) {
            return false
        }
        val key = getStrangerMessageBoxOpenKey()
        //查看是否打开过陌生人信息提示
        val notOpenStrangerMessageBoxAlready = MmkvPrefs.getDefault().getBooleanOrDefault(key, true)
        //查看陌生人文件夹标记
        val hasVisitStrangerFolderAlready = MmkvPrefs.getDefault().getBoolean("KEY_STRANGER_FOLDER" + myAccount.f_userId)
        //是否加V
        val isV = myAccount.isV()
        // Any one of these blocks the guide: already shown in this process, an invalid fragment,
        // the open flag already cleared by an earlier answer, or the stranger folder already
        // visited.
        val shouldShowSettingsGuideForNewUser = gHasOpen || fragment.isDestroyedOrFinishing() || !notOpenStrangerMessageBoxAlready || hasVisitStrangerFolderAlready
        return if (shouldShowSettingsGuideForNewUser) {
            false
        } else if (isV) {
            true
        } else {
            // The per-user threshold defaults to 60 unread stranger messages when nothing is
            // stored.
            val markKey = "KEY_STRANGER_NOTIFY_MGS_COUNT" + myAccount.f_userId
            val strangeMsgCount = 60
            if (!shouOpenStrangeMessageBoxMsg(MmkvPrefs.getDefault().getIntOrDefault(markKey, strangeMsgCount))) {
                false
            } else {
                // The guide shows only when no clear time is stored (default -1) or at least 24
                // hours have passed since it; e.g. a clear time 10 hours ago gives false.
                val clearTime = MmkvPrefs.getDefault().getLongOrDefault("KEY_STRANGER_LATEST_MSG_COUNT_CLEAR_TIME", -1)
                clearTime <= 0 || System.currentTimeMillis() - clearTime >= ONE_DAY

            }
        }
    }

    /**
     * Keyed by account user id, so each account keeps its own answered flag.
     */
    private fun getStrangerMessageBoxOpenKey(): String = STRANGE_MESSAGE_BOX + "-" + AccountManager.getUserId()

    private fun initCloseEvent(dialog: CommonDialog) {
        // The close icon is hidden when the layout has one; when the view is missing, nothing
        // happens.
        val close = dialog.findViewById<ImageView>(ChatResourceIds.closeButton) ?: return
        close.visibility = View.GONE
    }

    /**
     * 判断是否是陌生人
     */
    private fun isStranger(session: Session?): Boolean {
        if (session == null) {
            return false
        }
        // Type 0 is a stranger when there is no role relation or its type is 4. Type 1 is a
        // stranger when the app relation, looked up with the contact id first, is missing or of
        // type 1. Types 8 and 9 always count as strangers, and every other type never does.
        when (session.f_sessionType) {
            0 -> {
                val friendShipStorage = RoleFriendShipManager.getInstance()
                var friendShip: RoleFriendShip?
                val roleId = session.f_belongRoleId
                val contactId = session.f_roleId
                friendShip = friendShipStorage.getShipByRoleContact(roleId, contactId)
                return friendShip == null || friendShip.f_type == 4
            }
            1 -> {
                val platUserRole = AppFriendShipManager.getInstance().getShip(session.f_roleId, session.f_belongRoleId)
                return platUserRole == null || platUserRole.f_type == 1
            }
            8 -> {
                return true
            }
            else -> return session.f_sessionType == 9
        }
    }

    /**
     * 判断是否打开陌生人信息提示
     *
     * @param cntLimit 最少条数
     */
    private fun shouOpenStrangeMessageBoxMsg(cntLimit: Int): Boolean {
        val role = AccountMgr.getInstance().getCurrentRole()
        if (role == null) {
            return false
        }

        // Adds up new messages from stranger sessions of the current role and its platform, and
        // returns as soon as the running total reaches cntLimit; e.g. with a limit of 60 and
        // sessions holding 40 and 25 new messages, it returns true at the second.
        var cnt = 0
        val sessions = SessionMgr.getInstance().getRoleAndPlatformSession(role, role.f_gameId)
        val now = System.currentTimeMillis()
        var type: Int
        for (session in sessions) {
            // f_lastMsgUpdateTime is in seconds, so it is scaled to milliseconds; sessions last
            // updated more than 24 hours ago are skipped.
            if (now - session.f_lastMsgUpdateTime * 1000 > ONE_DAY) {
                continue
            }

            when (session.f_sessionType) {
                // Type 10 derives a relation type from the contact's group type, or -1 when the
                // contact is missing or its group type is not positive. Type 0 uses the stored
                // relation type, or -1 when there is none.
                0, 10 -> {//陌生人判断
                    if (session.f_sessionType == 0) {
                        val friendShip = RoleFriendShipManager.getInstance()
                            .getShipByRoleContact(session.f_belongRoleId, session.f_roleId)
                        type = friendShip?.f_type ?: -1
                    } else {
                        val contact = ContactManager.getInstance().getContact(session.f_roleId)
                        type = -1
                        if (contact != null && contact.f_groupType > 0) {
                            type = RoleFriendShip.getGroupShipType(contact.f_groupType, true)
                        }
                    }
                    // A known relation type counts only when it is 4 and isStranger agrees;
                    // isStranger returns false for type 10, so such sessions add nothing here.
                    if (type >= 0) {
                        if (type == 4
                            && isStranger(session)) {
                            cnt += session.f_newMsg
                        }
                    } else if (isStranger(session)) {
                        cnt += session.f_newMsg
                    }
                }
                1, 8, 9 -> {
                    if (isStranger(session)) {
                        cnt += session.f_newMsg
                    }
                }
            }
            if (cnt >= cntLimit) {
                return true
            }
        }
        return false
    }

    private fun showCustomViewDialog(customView: View?, listener: DialogInterface.OnClickListener) {
        // The layout is replaced before any lookups, so every view is found in it; each one is
        // optional and skipped when absent.
        setContentView(ResourceIdsLarge.customViewDialogLayout)
        setCanceledOnTouchOutside(true)
        initCloseEvent(this)

        val tips = findViewById<View>(ChatResourceIds.tipsView)
        tips?.visibility = View.GONE

        val container = findViewById<LinearLayout>(ChatResourceIds.customViewContainer)
        val title = findViewById<TextView>(ChatResourceIds.titleText)
        val cancel = findViewById<TextView>(ChatResourceIds.cancelButton)
        val confirm = findViewById<TextView>(ChatResourceIds.confirmButton)

        container?.addView(customView)

        title?.text = "温馨提示"
        cancel?.text = "取消"
        confirm?.text = "开启"

        // Both buttons pass this dialog and the matching DialogInterface constant to the listener,
        // and neither dismisses the dialog itself.
        cancel?.setOnClickListener {
            listener.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        }
        confirm?.setOnClickListener {
            listener.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }

        show()
    }

    /**
     * 展示是否开启消息盒子弹窗
     */
    private fun showOpenStrangerMessageBoxGuide(fragment: BaseFragment, chain: TaskChain) {
        val contentView = LayoutInflater.from(context).inflate(ResourceIdsLarge.strangerMessageBoxGuideLayout, null)
        // Whichever button is pressed, the open flag is set to false first, so the guide is not
        // offered again even if the config request fails.
        showCustomViewDialog(contentView as ViewGroup?) { dialog, which ->

            MmkvPrefs.getDefault().putBoolean(getStrangerMessageBoxOpenKey(), false)

            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Asks the server to set strangerMessageBox to 1 with priority; a progress
                    // dialog covers the wait.
                    val sceneWarpper: BaseNetScene = SetConfigScene(1, "strangerMessageBox")
                    fragment.showProgressDialog("正在设置")
                    sceneWarpper.setCallback { errCode, errSubCode, errMsg, responseJson, extra ->
                        if (fragment.isDestroyedOrFinishing()) {
                            return@setCallback
                        }

                        // Success needs both codes to be 0; on failure the dialog stays open and
                        // the chain does not advance, so the user can press confirm again or
                        // cancel.
                        val result = errCode == 0 && errSubCode == 0
                        val activity = fragment.getActivity()
                        if (activity == null) {
                            return@setCallback
                        }

                        activity.runOnUiThread {
                            fragment.dismissProgressDialog()
                            if (result) {
                                TGTToast.showToast("设置成功")
                                // Posts a folder data change with no payload before dismissing and
                                // advancing the chain.
                                EventCenter.getInstance()
                                    .postEventWithData(EventId.ON_SESSION_FOLDER_DATA_CHANGE, null)
                                dialog.dismiss()
                                chain.runNext()
                            } else {
                                TGTToast.showToast("设置失败")
                            }
                        }
                    }
                    SceneCenter.getInstance().sendWithPriority(sceneWarpper)
                }
                else -> {
                    // Cancel closes the dialog and advances the chain without sending any request.
                    dialog.dismiss()
                    chain.runNext()
                }
            }
        }
    }

}
