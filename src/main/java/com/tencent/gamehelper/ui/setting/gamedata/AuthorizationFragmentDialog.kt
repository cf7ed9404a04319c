/*
 * Shows a non-cancelable dialog where the user picks account and friendship authorization levels,
 * then posts them for every game that AuthorizationManager returns. onViewCreated binds the views,
 * sets their labels from the two level fields and starts an asynchronous load that fills
 * gameAuthList. Tapping OK builds one JSON entry per loaded game from the current levels, posts it
 * and dismisses. Choosing "not authorized" for the account also forces friendship to 3 and
 * disables its picker, and friendship is fixed at 3 when chat is off. Cancel asks for a second
 * confirmation before dismissing.
 */
package com.tencent.gamehelper.ui.setting.gamedata

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.tencent.common.util.ktx.setEnabledRecursive
import com.tencent.gamehelper.dialog.BaseStyleDialog
import com.tencent.gamehelper.dialog.createBottomDialog
import com.tencent.gamehelper.dialog.ConfirmDialogs
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager
import com.tencent.gamehelper.settings.ChatFeatureFlags
import com.tencent.gamehelper.settings.LayoutIds
import com.tencent.gamehelper.settings.StringIds
import com.tencent.gamehelper.settings.ViewIds
import org.json.JSONObject

class AuthorizationFragmentDialog : BaseStyleDialog() {
    // Authorization levels: 1 = visible to everyone, 2 = visible to self only, 3 = not authorized
    private var accountAuth: Int = 0
    /**
     * 0 is shown and committed as level 2; the picker only offers 2 and 3.
     */
    private var friendAuth: Int = 0

    private lateinit var tvTopDesc: TextView
    private lateinit var tvAccountInfo: TextView
    private lateinit var tvFriendShip: TextView

    private lateinit var tvButtonDesc: TextView

    private lateinit var tvAccountDesc: TextView

    private lateinit var friendshipContainer: View
    private lateinit var friendshipAuthDes: View

    private lateinit var btnCancel: TextView
    private lateinit var btnOk: TextView
    /**
     * Only loadAuthorizations fills this list, so tapping OK before the load returns commits an
     * empty JSON object.
     */
    private val gameAuthList: MutableList<GameAuthorization> = mutableListOf()
    private var friendshipEnabled = true

    private var authString = ""

    override fun getLayoutResId(): Int {
        return LayoutIds.dialog_authorization
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        updateDescriptions()
        loadAuthorizations()
        setCancelable(false)
    }

    private fun bindViews() {
        tvTopDesc = requireView().findViewById(ViewIds.tv_top_hint)
        tvAccountInfo = requireView().findViewById(ViewIds.btn_account_authorization)
        tvFriendShip = requireView().findViewById(ViewIds.btn_friendship_authorization)
        tvButtonDesc = requireView().findViewById(ViewIds.tv_buttom_desc)
        tvAccountDesc = requireView().findViewById(ViewIds.tv_account_desc)
        friendshipContainer = requireView().findViewById(ViewIds.friendship_authorization_container)
        friendshipAuthDes = requireView().findViewById(ViewIds.friendship_authorization_des)
        btnOk = requireView().findViewById(ViewIds.btn_ok)
        btnCancel = requireView().findViewById(ViewIds.btn_cancel)

        // With chat off, the friendship row is hidden and friendAuth is pinned to 3, so a commit
        // sends 3 and AUTHORIZATION_ONCE_310 is not set.
        friendshipEnabled = ChatFeatureFlags.isCGameChatEnabled()
        if (!friendshipEnabled) {
            friendshipContainer.visibility = View.GONE
            friendshipAuthDes.visibility = View.GONE
            friendAuth = 3
        }


        val appNameText = getString(StringIds.app_name)
        // Text cached under "cliAuth" takes the place of the local default, which is built from
        // the app and game names.
        tvTopDesc.text = GameSettingCacheManager.getString(
            "cliAuth",
            getString(StringIds.game_auth_top_desc, appNameText, appNameText, getString(StringIds.game_name))
        )
        tvButtonDesc.text = GameSettingCacheManager.getString(
            "cliUtil",
            getString(StringIds.game_auth_bottom_desc, appNameText, appNameText, appNameText)
        )
        tvAccountDesc.text = GameSettingCacheManager.getString(
            "cliPrivate",
            "(登录信息、角色信息、装备信息)"
        )

        btnCancel.setOnClickListener {
            showConfirm { dismiss() }
        }

        btnOk.setOnClickListener {
            commitAuthorization()
            dismiss()
        }
        tvAccountInfo.setOnClickListener { view ->
            createBottomDialog(view.context)
                .addClickItem("所有人可见") {
                    accountAuth = 1
                    updateDescriptions()
                    if (friendshipEnabled) {
                        tvFriendShip.setEnabledRecursive(true)
                    }
                }
                .addClickItem("仅自己可见") {
                    accountAuth = 2
                    updateDescriptions()
                    if (friendshipEnabled) {
                        tvFriendShip.setEnabledRecursive(true)
                    }
                }
                .addClickItem("不允许授权") {
                    // Refusing account access also refuses friendship. Picking level 1 or 2
                    // afterwards re-enables the row but leaves friendAuth at 3 until the user
                    // changes it.
                    accountAuth = 3
                    friendAuth = 3
                    updateDescriptions()
                    if (friendshipEnabled) {
                        tvFriendShip.setEnabledRecursive(false)
                    }
                }
                .show()
        }
        tvFriendShip.setOnClickListener { view ->
            if (!friendshipEnabled) return@setOnClickListener
            // This guard backs up the disabled state: friendship cannot be widened while the
            // account is refused.
            if (accountAuth == 3) return@setOnClickListener
            createBottomDialog(view.context)
                .addClickItem("仅自己可见") {
                    friendAuth = 2
                    updateDescriptions()
                }
                .addClickItem("不允许授权") {
                    friendAuth = 3
                    updateDescriptions()
                }
                .show()
        }
    }

    private fun commitAuthorization() {
        val json = JSONObject().apply {
            gameAuthList.forEach {
                put(it.gameId.toString(), JSONObject().apply {
                    // Levels that were never set fall back to defaults. For example, accountAuth 0
                    // and friendAuth 0 give {"account":1,"friend":2} under each game id.
                    put("account", if (accountAuth > 0) accountAuth else 1)
                    put("friend", if (friendAuth > 0) friendAuth else 2)
                })
            }
        }

        AuthorizationManager.postUserConfig(json) {
            // The flag is stored whenever neither level is 3, whatever the callback reports.
            // MAIN_REINIT is sent only when the callback value is true.
            if (accountAuth != 3 && friendAuth != 3) {
                ConfigStore.getInstance().putBooleanSync("AUTHORIZATION_ONCE_310", true)
            }
            if (it == true) {
                EventCenter.sendEventWithData(EventId.MAIN_REINIT)
            }
        }
    }

    private fun loadAuthorizations() {
        // A failed load is ignored, which leaves gameAuthList empty for the commit.
        AuthorizationManager.loadUserGameConfig(onSuccess = {
            gameAuthList.clear()
            gameAuthList += it!!
            authString = AuthorizationManager.buildAuthString(it)
        }, onFailure = {})
    }

    private fun showConfirm(confirm: () -> Unit) {
        // If the fragment is no longer attached, no confirmation is shown and the dialog stays
        // open.
        val ctx = context ?: return
        ConfirmDialogs.showDialog(
            ctx,
            "确认取消授权吗？",
            "取消后，角色卡等部分功能可能无法使用，您可以在\"侧边栏-设置-游戏信息授权\"修改游戏授权的配置信息",
            rightClick = { confirm() },
            cancelOnOutside = false
        )
    }

    private fun updateDescriptions() {
        // Levels above 2, including 3, display as "not authorized".
        tvAccountInfo.text = when (accountAuth) {
            0, 1 -> "所有人可见"
            2 -> "仅自己可见"
            else -> "不允许授权"
        }
        tvFriendShip.text = when (friendAuth) {
            0, 2 -> "仅自己可见"
            else -> "不允许授权"
        }
    }

    companion object {
        fun show(
            context: Context,
            tag: String = "authorizationFragmentDialog",
            onDismiss: (() -> Unit)? = null
        ) {
            (context as? FragmentActivity)?.supportFragmentManager?.let { fm ->
                val dialog = AuthorizationFragmentDialog()
                // onDismiss runs through the dismiss listener. If the context is not a
                // FragmentActivity, nothing is shown and onDismiss never runs.
                dialog.addDismissListener {
                    onDismiss?.invoke()
                }
                dialog.show(fm, tag)
            }
        }

        fun showForNewUser(context: Context, onDismiss: (() -> Unit)? = null) {
            show(context, "new_user_auth_dialog", onDismiss)
        }
    }
}
