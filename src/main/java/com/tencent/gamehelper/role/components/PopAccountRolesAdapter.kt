/*
 * Builds the rows of a role-switching popup: account headers, each account's roles, a tip row when
 * an account has no roles, and a blank spacer at the end. setRoles and rebuildItems flatten roles
 * into the PopItem list. getItemViewType maps each item to an int, onCreateViewHolder turns that
 * int into a holder through viewFactories, and onBindViewHolder fills the holder.
 * useNewBindAccount is fixed at construction and chooses the layouts and the building path: one
 * logged-in account with all roles, or roles grouped under the main and bound accounts by uin. A
 * role tap either selects the role at once or first passes a re-auth check.
 */
package com.tencent.gamehelper.role.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.flyco.roundview.RoundLinearLayout
import com.tencent.common.util.DeviceInfoUtils
import com.tencent.gamehelper.account.Account
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.account.AccountReAuthHelper
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.model.Role
import com.tencent.gamehelper.modulebasecommon.DrawableRes
import com.tencent.gamehelper.modulebasecommon.LayoutIds
import com.tencent.gamehelper.modulebasecommon.ModuleStrings
import com.tencent.gamehelper.modulebasecommon.ViewIds
import com.tencent.gamehelper.view.TGTToast
import com.tencent.wegame.common.imageloader.ImageLoader

class PopAccountRolesAdapter(
    private val useNewBindAccount: Boolean,
    private val roleSwitchCallback: RoleSwitchView.OnRoleSwitchListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Flattened rows in display order; adapter positions index straight into this list, and
     * rebuildItems replaces its whole content.
     */
    private val list = mutableListOf<PopItem>()
    /**
     * Compared only by f_roleId, in bindRoleItem to draw the check state and in selectRole to
     * detect a real change.
     */
    private var selectedRole: Role? = null
    private var emptyView : View? = null
    /**
     * Read once when the adapter is created; rebuildItems uses it to pick out the main account's
     * roles.
     */
    private var selfUin = AccountManager.mainUin

    // 空白占位
    class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // 空数据提示
    inner class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val tip: TextView = view.findViewById(ViewIds.tv_empty_tip)
    }

    // 分割线
    inner class LineViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // 角色
    inner class RoleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mainIcon: View = view.findViewById(ViewIds.iv_main)
        val checkBox: View = view.findViewById(ViewIds.cb_selected)
        val roleName: TextView = view.findViewById(ViewIds.tv_role_name)
        val roleDesc: TextView = view.findViewById(ViewIds.tv_desc)
    }

    // 账号
    inner class AccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val userIcon: ImageView = view.findViewById(ViewIds.iv_user_icon)
        val userName: TextView = view.findViewById(ViewIds.tv_user_name)
        val loginType: TextView = view.findViewById(ViewIds.tv_login_type)
        // 部分布局中不存在
        val accountDesc: TextView? = view.findViewById(ViewIds.tv_account_desc)
        val mainAccountTag: TextView = view.findViewById(ViewIds.tv_main_account)
    }

    /**
     * Sealed, so the when in getItemViewType covers every subclass without an else branch.
     */
    sealed class PopItem {
        /**
         * 空白占位
         */
        data class PlaceItem(val height: Int): PopItem() {
            override fun toString(): String {
                return "PlaceItem(height=$height)"
            }
        }

        /**
         * 角色项
         */
        data class RoleItem(
            val role: Role,
            val topRadius: Int = 0,
            val bottomRadius: Int = 0
            ) : PopItem() {
            override fun toString(): String {
                return "RoleItem(role=$role, topRadius=$topRadius, bottomRadius=$bottomRadius)"
            }
        }

        /**
         * 分割线
         */
        data class LineItem(val height: Int) : PopItem() {
            override fun toString(): String {
                return "LineItem(height=$height)"
            }
        }

        /**
         * 空数据提示
         */
        data class EmptyItem(val msg: String) : PopItem() {
            override fun toString(): String {
                return "EmptyItem(msg=$msg)"
            }
        }

        /**
         * 账号信息
         */
        data class AccountItem(val account: Account, val topRadius: Float?=null,val bottomRadius: Float?=null) : PopItem() {
            override fun toString(): String {
                return "AccountItem(account=$account, topRadius=$topRadius, bottomRadius=$bottomRadius)"
            }
        }
    }

    /**
     * The selection is stored before the rebuild so the rows bound after notifyDataSetChanged
     * already see it.
     */
    fun setRoles(roles: List<Role>?, selectedRole: Role?) {
        this.selectedRole = selectedRole
        rebuildItems(roles)
    }

    /**
     * New path, for example: main uin A, bound uin B, roles A1, A2, B1 give [Account A, A1(top r),
     * A2(bottom r), Account B, B1(top r, bottom r), Place]. If an account is missing, its header
     * and roles are skipped. If an account has no matching roles, its roles are replaced by an
     * EmptyItem. Roles whose uin matches neither account never appear.
     */
    fun rebuildItems(roles: List<Role>?) {
        list.clear()
        if (!useNewBindAccount) {
            // 原流程，构建单个账号信息
            val account = AccountManager.getLoginAccount() ?: Account()
            list.add(PopItem.AccountItem(account))
            if (roles != null) {
                for (r in roles) {
                    list.add(PopItem.RoleItem(r))
                }
            }
        } else {
            // Corner radius in pixels (12dp), given only to the first and last role of each
            // account group.
            val radius = DeviceInfoUtils.dpToPx(AppContextHolder.getContext(), 12f)
            // 主账号角色
            val mainRoleList = roles?.filter { r ->
                r.f_uin == selfUin
            }
            // Index 0 gets the top radius and the last index the bottom radius, so a group reads
            // as one rounded block; a group of one role gets both.
            val mainRoles = mainRoleList?.mapIndexed { index,  item ->
                PopItem.RoleItem(
                    item,
                    topRadius = if(index == 0) radius else 0,
                    bottomRadius = if(index == mainRoleList.size - 1) radius else 0)
            }

            // 主账号
            val mainAccount = AccountManager.mainAccount
            val mAccountItem = if (mainAccount != null) PopItem.AccountItem(mainAccount) else null

            // 附账号
            val bindAccount = AccountManager.bindAccount
            val bAccountItem = if (bindAccount != null) PopItem.AccountItem(bindAccount) else null

            // 构建绑定的所有账号
            if (mAccountItem != null) {
                list.add(mAccountItem)
                // Covers both a null roles list and a list with no role for selfUin.
                if (mainRoles != null && mainRoles.isNotEmpty()) {
                    list.addAll(mainRoles)
                } else {
                    val ctx = AppContextHolder.getContext()
                    list.add(PopItem.EmptyItem(ctx.getString(ModuleStrings.no_bind_role_tips)))
                }
            }
            if (bAccountItem != null) {
                list.add(bAccountItem)
                // Bound-account roles are matched on the bound account's own uin, not on selfUin.
                val bindRoleList = roles?.filter { r ->
                    r.f_uin == bAccountItem.account.uin
                }
                val bindRoles = bindRoleList?.mapIndexed { index,  item ->
                    PopItem.RoleItem(
                        item,
                        topRadius = if(index == 0) radius else 0,
                        bottomRadius = if(index == bindRoleList.size - 1) radius else 0)
                }
                if (bindRoles != null && bindRoles.isNotEmpty()) {
                    list.addAll(bindRoles)
                } else {
                    val ctx = AppContextHolder.getContext()
                    list.add(PopItem.EmptyItem(ctx.getString(ModuleStrings.no_bind_role_tips)))
                }
            }
            // 尾部增加200的高度空白
            list.add(PopItem.PlaceItem(200))
        }
        // 显示空提示
        if (!useNewBindAccount) {
            emptyView?.apply {
                // On the legacy path the list always holds the account row, so a size of 1 means
                // no roles and the external empty view is shown.
                if (list.size <= 1) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
        }
        // A full refresh, because every row may have been replaced.
        notifyDataSetChanged()
    }

    fun setEmptyView(empty: View?) {
        emptyView = empty
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * These ints must match the branches of onCreateViewHolder; no item maps to 1.
     */
    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        return when (item) {
            is PopItem.RoleItem -> 0
            is PopItem.LineItem -> 4
            is PopItem.AccountItem -> 2
            is PopItem.EmptyItem -> 3
            is PopItem.PlaceItem -> 5
        }
    }

    /**
     * Each holder type comes from the same position's item type, so the casts match. Line and
     * placeholder holders carry nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RoleViewHolder -> {
                val item = list[position] as PopItem.RoleItem
                bindRoleItem(holder, item)
            }
            is AccountViewHolder -> {
                val item = list[position] as PopItem.AccountItem
                bindAccountItem(holder, item)
            }
            is EmptyViewHolder -> {
                val item = list[position] as PopItem.EmptyItem
                bindEmptyItem(holder, item)
            }
        }
    }

    /**
     * Icon, name and the texts come from the resolve helpers, which check
     * AccountManager.isUseNewBindAccount() at bind time. The main-account tag uses the constructor
     * flag instead.
     */
    private fun bindAccountItem(holder: AccountViewHolder, item: PopItem.AccountItem) {
        val account = item.account
        val icon = resolveIcon(account)
        ImageLoader.loadImage(icon, holder.userIcon)
        holder.userName.text = resolveName(account)
        holder.loginType.text = resolveLoginLabel(account)
        holder.accountDesc?.apply {
            text = resolveDetailText(account)
        }
        // 主账号标签展示
        holder.mainAccountTag.visibility = if (useNewBindAccount && account.isMainAccount) View.VISIBLE else View.INVISIBLE
    }

    private fun bindEmptyItem(holder: EmptyViewHolder, item: PopItem.EmptyItem) {
        holder.tip.text = item.msg
    }

    private fun bindRoleItem(holder: RoleViewHolder, item: PopItem.RoleItem) {
        // Only a RoundLinearLayout root gets per-item corners and padding. A rounded edge gets
        // 16dp of padding and an inner edge 6dp. For example, the middle role of three has 6dp at
        // top and bottom.
        if (holder.itemView is RoundLinearLayout) {
            val round = holder.itemView as RoundLinearLayout
            round.delegate.setCornerRadius_BL(item.bottomRadius)
            round.delegate.setCornerRadius_BR(item.bottomRadius)
            round.delegate.setCornerRadius_TL(item.topRadius)
            round.delegate.setCornerRadius_TR(item.topRadius)
            val ctx = round.context
            val hPadding = DeviceInfoUtils.dpToPx(ctx, 16f)
            val tPadding = DeviceInfoUtils.dpToPx(ctx, 16f)
            val bPadding = DeviceInfoUtils.dpToPx(ctx, 6f)
            round.setPadding(
                hPadding,
                if(item.topRadius != 0) tPadding else bPadding,
                hPadding,
                if(item.bottomRadius != 0) tPadding else bPadding,
            )
        }

        holder.roleName.text = item.role.f_roleName
        // The listener is set again on every bind so a recycled view acts on the role it shows
        // now.
        holder.itemView.setOnClickListener {
            if (useNewBindAccount) {
                // The role is selected only if AccountReAuthCallback.onAuthValid fires for that
                // role's uin; otherwise a toast shows the error.
                AccountReAuthHelper.checkAuthForUin(holder.roleName.context, item.role.f_uin, AccountReAuthCallback(item.role))
            } else {
                selectRole(item.role)
            }
        }
        // Falls back to the role name when simpleRoleDesc is null.
        holder.roleDesc.text = item.role.simpleRoleDesc ?: item.role.f_roleName
        // An unselected row shows an unchecked background on the new layouts and hides the check
        // view on the legacy layouts. The selected row always shows the check view.
        if (selectedRole?.f_roleId != item.role.f_roleId) {
            holder.checkBox.visibility = if (useNewBindAccount) View.VISIBLE else View.GONE
            if (useNewBindAccount) {
                holder.checkBox.setBackgroundResource(DrawableRes.bg_role_unchecked)
            }
        } else {
            holder.checkBox.visibility = View.VISIBLE
            if (useNewBindAccount) {
                holder.checkBox.setBackgroundResource(DrawableRes.bg_role_checked)
            }
        }
        // 主角色标识
        holder.mainIcon.visibility = if (item.role.f_isMainRole) View.VISIBLE else View.GONE
    }

    /**
     * Picks userIcon or avatar by the global account mode at call time.
     */
    private fun resolveIcon(account: Account): String? {
        return if (AccountManager.isUseNewBindAccount()) {
            account.userIcon
        } else {
            account.avatar
        }
    }

    /**
     * Picks nickName or userName by the same global mode.
     */
    private fun resolveName(account: Account): String? {
        return if (AccountManager.isUseNewBindAccount()) {
            account.nickName
        } else {
            account.userName
        }
    }

    /**
     * In new mode, login type 1 shows a label with the uin and every other type shows a fixed
     * label. In legacy mode, a parenthesized label is chosen by login type.
     */
    private fun resolveLoginLabel(account: Account): String {
        return if (AccountManager.isUseNewBindAccount() && account.loginAccountType == 1) {
            "QQ ${account.uin}"
        } else if (AccountManager.isUseNewBindAccount()) {
            "微信"
        } else {
            if (account.loginAccountType == 1) "(QQ登录)" else "(微信登录)"
        }
    }

    /**
     * In legacy mode the row shows the community userId; in new mode it shows the same
     * uin-or-fixed label choice as resolveLoginLabel, without the parentheses.
     */
    private fun resolveDetailText(account: Account): String {
        return if (!AccountManager.isUseNewBindAccount()) {
            "社区Id:${account.userId}"
        } else {
            if (account.loginAccountType == 1) {
                "QQ:${account.uin}"
            } else {
                "微信"
            }
        }
    }

    /**
     * 选中角色
     */
    private fun selectRole(role: Role) {
        // The callback and the full refresh fire only when the tapped role differs by f_roleId;
        // tapping the current role skips both.
        if (selectedRole == null || selectedRole?.f_roleId != role.f_roleId) {
            roleSwitchCallback?.onRoleSelected(role)
            notifyDataSetChanged()
        }
        // Stored even when unchanged. The switch request below is sent on every tap while a
        // callback exists, including taps on the role already selected.
        selectedRole = role
        if (roleSwitchCallback != null) {
            // The request carries the role's game id and owning uin.
            SwitchRoleRequest(role.f_gameId, role.f_uin).doScene()
        }
    }

    /**
     * Type 1 and any unknown type fall back to the empty-tip holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> viewFactories[PopItem.EmptyItem::class.java]!!.invoke(parent)
            0 -> viewFactories[PopItem.RoleItem::class.java]!!.invoke(parent)
            2 -> viewFactories[PopItem.AccountItem::class.java]!!.invoke(parent)
            3 -> viewFactories[PopItem.EmptyItem::class.java]!!.invoke(parent)
            4 -> viewFactories[PopItem.LineItem::class.java]!!.invoke(parent)
            5 -> viewFactories[PopItem.PlaceItem::class.java]!!.invoke(parent)
            // todo 不支持的类型，需要排查
            else -> viewFactories[PopItem.EmptyItem::class.java]!!.invoke(parent)
        }
    }

    /**
     * Factories keyed by PopItem class. The !! in onCreateViewHolder relies on every class used
     * there having an entry here. Role and account layouts switch with useNewBindAccount.
     */
    private val viewFactories: Map<Class<*>, (parent: ViewGroup) -> RecyclerView.ViewHolder> = mapOf(
        PopItem.RoleItem::class.java to { parent: ViewGroup ->
            val v = (LayoutInflater.from(parent.context)
                .inflate(if(useNewBindAccount) LayoutIds.item_pop_role_new else LayoutIds.item_pop_role, parent, false))
            RoleViewHolder(v)
        },
        PopItem.AccountItem::class.java to { parent: ViewGroup ->
            val v = (LayoutInflater.from(parent.context)
                .inflate(if(useNewBindAccount) LayoutIds.item_pop_account_new else LayoutIds.item_pop_account, parent, false))
            AccountViewHolder(v)
        },
        PopItem.LineItem::class.java to { parent: ViewGroup ->
            val v = (LayoutInflater.from(parent.context)
                .inflate(LayoutIds.item_pop_account_line, parent, false))
            LineViewHolder(v)
        },
        PopItem.EmptyItem::class.java to { parent: ViewGroup ->
            val v = (LayoutInflater.from(parent.context)
                .inflate(LayoutIds.item_pop_empty_role_tips, parent, false))
            EmptyViewHolder(v)
        },
        PopItem.PlaceItem::class.java to { parent: ViewGroup ->
            val view = View(parent.context)
            // Width -1 is MATCH_PARENT. The height is a fixed 200dp, independent of
            // PlaceItem.height, since placeholder holders are never bound.
            view.layoutParams = ViewGroup.LayoutParams(-1, DeviceInfoUtils.dpToPx(parent.context, 200f))
            PlaceholderViewHolder(view)
        },
    )

    /**
     * Inner so that a successful re-auth can call the adapter's selectRole with the captured role.
     */
    private inner class AccountReAuthCallback(private val role: Role) : AccountReAuthHelper.AuthListener {
        override fun onAuthValid() {
            selectRole(role)
        }

        override fun onAuthInValidOrError(errorMsg: String) {
            TGTToast.showToast(errorMsg)
        }
    }
}
