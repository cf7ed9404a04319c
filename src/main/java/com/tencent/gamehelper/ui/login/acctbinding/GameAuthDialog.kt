/*
 * Shows a bottom sheet that asks the user to authorize game data before an account is bound,
 * listing a fixed set of games and the account's name and type. The companion show() puts the
 * account into the dialog's arguments and then displays it; onCreate fills the private fields from
 * them, also when the dialog is rebuilt after a rotation or process death, before onCreateView
 * reads them. Tapping agree goes through checkAuthorization, which fetches the
 * authorization state and, only when it is on, calls bindAccount with a channel string derived
 * from accountType. A successful bind reports a stat, sends events, clears cached roles, may open
 * a page, and closes the dialog; a failed bind only shows a toast and closes it.
 */
package com.tencent.gamehelper.ui.login.acctbinding

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.gamehelper.AnimResIds
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.LayoutRes
import com.tencent.gamehelper.ResDrawables
import com.tencent.gamehelper.StyleRes
import com.tencent.gamehelper.account.QQLoginManager.QQLoginInfo
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.router.FlutterSchemeRouter
import com.tencent.gamehelper.router.GameScopeRouter
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.storage.RoleStorage
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationManager
import com.tencent.gamehelper.view.TGTToast
import java.util.Properties

/**
 * 游戏信息授权弹窗
 */
internal class GameAuthDialog : DialogFragment() {
    /**
     * Shown as the account name in the header; onCreate copies it from the login info's nickname,
     * so it is null when authInfo is null.
     */
    private var accountName: String? = null // 账号名称
    /**
     * Stays -1 until onCreate sets it from show()'s arguments; 1 and 2 choose both the header
     * label and the binding channel, and bindAccount refuses -1.
     */
    private var accountType = -1 // 账号类型
    private var authInfo: QQLoginInfo? = null // 登录信息
    private var openId: String? = null // OpenID
    /**
     * Sent as the "source" property of the success stat; the value 1 also opens the role manager
     * page after a successful bind.
     */
    private var source = 0

    /**
     * Handed to GameAdapter once in onCreateView, so assigning a new list later does not change
     * the rows already shown. The list is always the same three entries, whatever the account type.
     */
    private var games: List<GameInfo> = listOf(
        GameInfo("穿越火线-枪战王者", ResDrawables.icon_cf_mobile),
        GameInfo("穿越火线", ResDrawables.icon_cf),
        GameInfo("穿越火线高清电竞大区", ResDrawables.icon_cf)
    )

    data class GameInfo(
        val name: String,
        val iconResId: Int
    )

    /**
     * Every path ends in dismiss(): an unset account type closes the dialog at once, and both bind
     * callbacks close it after their toast.
     */
    private fun bindAccount(bindAccountType: String) {
        if (accountType == -1) {
            TGTToast.showToast("账户类型错误")
            dismiss()
            return
        }
        AccountBindingHelper.bindAccount(
            bindAccountType,
            authInfo,
            openId,
            object : AccountBindingHelper.BindCallback {
                override fun onBindSuccess() {
                    TGTToast.showToast("绑定成功")
                    GameStat.reportEventWithProperties(
                        "406",
                        "95076",
                        Properties().apply {
                            put("source", source)
                        }
                    )
                    // The role cache is cleared after the bind-success event and before
                    // MAIN_REINIT is sent.
                    EventCenter.sendEventWithData(EventId.ON_ACCOUNT_BIND_SUCCESS)

                    // 清除缓存的角色信息
                    RoleStorage.getInstance().delAll()
                    EventCenter.sendEventWithData(EventId.MAIN_REINIT)
                    // source 为 1 时跳转到账号角色管理页面
                    val context = context
                    if (source == 1 && context != null) {
                        FlutterSchemeRouter.openFlutterPage(
                            context,
                            "account_role_manager_page"
                        )
                    }
                    dismiss()
                }

                override fun onBindError(
                    errorCode: Int,
                    message: String?
                ) {
                    // A null message falls back to the generic failure text.
                    TGTToast.showToast(message ?: "绑定失败")
                    dismiss()
                }
            }
        )
    }

    /**
     * Only an exact true result goes on to bind; false or null shows a toast and leaves the dialog
     * open, so the user can tap agree again.
     */
    private fun checkAuthorization() {
        AuthorizationManager.fetchAuthorization({
            if (it != true) {
                TGTToast.showToast("游戏信息授权未打开")
                return@fetchAuthorization
            }
            // Account type 1 yields "wx" and type 2 yields "qqConnect"; any other value yields an
            // empty string, and bindAccount still rejects only -1.
            val bindAccountType = when (accountType) {
                1 -> "wx"
                2 -> "qqConnect"
                else -> ""
            }
            bindAccount(bindAccountType)
        })
    }

    private fun onAgreeClicked(view: View) {
        checkAuthorization()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    /**
     * Sends every dismiss through the state-loss variant, so a dismissal from an async callback
     * after the host saved its state does not throw IllegalStateException.
     */
    override fun dismiss() {
        super.dismissAllowingStateLoss()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            accountType = it.getInt("accountType", -1)
            authInfo = it.getSerializable("authInfo") as QQLoginInfo?
            openId = it.getString("openId")
            accountName = authInfo?.nickname
            source = it.getInt("source")
        }
        // The style is set in onCreate because DialogFragment reads it when it builds the dialog
        // in onCreateDialog.
        setStyle(
            STYLE_NO_TITLE,
            StyleRes.bottom_dialog
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        // The window is made transparent, full width, wrap-content high and anchored to the
        // bottom, so the layout's own background draws the sheet.
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Dims the content behind the sheet to 60 percent, which works together with the
            // FLAG_DIM_BEHIND flag added above.
            attributes.dimAmount = 0.6f
            attributes.windowAnimations = AnimResIds.bottom_dialog_animation
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            LayoutRes.game_auth_dialog,
            container,
            false
        )

        val data_scope_game_list_recyclerview =
            view.findViewById<RecyclerView>(IdRes.rv_game_list)
        val data_scope_agree_button = view.findViewById<Button>(IdRes.btn_agree)
        val data_scope_cancel_button = view.findViewById<Button>(IdRes.btn_cancel)
        val data_scope_account_typ = view.findViewById<TextView>(IdRes.tv_account_type)
        val data_scope_account_name = view.findViewById<TextView>(IdRes.tv_account_name)
        // 更新账号信息
        data_scope_account_name.text = accountName ?: ""
        data_scope_account_typ.text = when (accountType) {
            1 -> "微信"
            2 -> "QQ"
            else -> "账号"
        }

        // 设置RecyclerView
        data_scope_game_list_recyclerview.layoutManager =
            NonScrollableLayoutManager(requireContext())
        data_scope_game_list_recyclerview.adapter = GameAdapter(games)

        // 设置按钮点击事件
        data_scope_agree_button.setOnClickListener { view6: View ->
            onAgreeClicked(view6)
        }
        data_scope_cancel_button.setOnClickListener { view6: View ->
            onCancelClicked(
                view6
            )
        }

        return view
    }

    /**
     * Binds each GameInfo to a row with an icon, a name, a scope link and a divider.
     */
    inner class GameAdapter(private val games: List<GameInfo>) :
        RecyclerView.Adapter<GameAdapter.GameViewHolder>() {

        inner class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val icon: ImageView = itemView.findViewById(IdRes.iv_game_icon)
            val nameView: TextView = itemView.findViewById(IdRes.tv_game_name)
            private val scopeView: TextView = itemView.findViewById(IdRes.tv_game_scope)

            /**
             * The listener is attached once per holder rather than in onBindViewHolder, because
             * its action does not depend on the row's position.
             */
            init {
                scopeView.setOnClickListener {
                    openGameScope(
                        itemView,
                        it
                    )
                }
            }

            private fun openGameScope(itemView: View, view: View) {
                // Every row opens the same scope page, built from the manager's gathered sub-game
                // ids and passing the from_bind_account and forceAllowAll flags.
                GameScopeRouter.openScope(
                    itemView.context,
                    GameManager.getInstance().gatherSubGameIds,
                    mapOf(
                        "from_bind_account" to true,
                        "forceAllowAll" to 1
                    )
                )
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): GameViewHolder {
            val view = LayoutInflater.from(
                parent.context
            ).inflate(
                LayoutRes.game_auth_item,
                parent,
                false
            )
            return GameViewHolder(view)
        }

        override fun onBindViewHolder(
            holder: GameViewHolder,
            position: Int
        ) {
            val game = games[position]
            holder.nameView.text = game.name
            holder.icon.setImageResource(game.iconResId)
            // Only the last row's divider is hidden; with three games, positions 0 and 1 show it
            // and position 2 does not. INVISIBLE keeps that row the same height as the others.
            holder.itemView.findViewById<View>(IdRes.divider).apply {
                visibility = if (position == games.size - 1) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
            }
        }

        override fun getItemCount(): Int {
            return games.size
        }
    }

    /**
     * 禁止滚动的 LayoutManager
     */
    private class NonScrollableLayoutManager(context: Context) :
        LinearLayoutManager(context) {
        /**
         * Both axes return false, so the RecyclerView never scrolls.
         */
        override fun canScrollVertically(): Boolean {
            return false // 不允许垂直滚动
        }

        override fun canScrollHorizontally(): Boolean {
            return false // 不允许水平滚动
        }
    }

    companion object {
        /**
         * The account goes into the arguments, which the fragment manager keeps for a rebuilt
         * dialog too; onCreate reads them before onCreateView uses the fields.
         */
        fun show(
            fragmentManager: FragmentManager,
            accountType: Int,
            authInfo: QQLoginInfo?,
            openId: String?,
            source: Int
        ) {
            val dialog = GameAuthDialog()
            dialog.arguments = Bundle().apply {
                putInt("accountType", accountType)
                putSerializable("authInfo", authInfo)
                putString("openId", openId)
                putInt("source", source)
            }
            // "GameAuthDialog" is the tag the fragment manager registers the dialog under.
            dialog.show(fragmentManager, "GameAuthDialog")
        }
    }
}
