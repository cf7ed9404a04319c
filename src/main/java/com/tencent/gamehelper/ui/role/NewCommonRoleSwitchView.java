/*
 * Displays a refreshable list of game roles for the user to pick one, grouped under account header
 * rows. Every constructor inflates the layout and wires the list, and initData must then set the
 * game and user ids and start a refresh. The refresh listener does one of two things: for the
 * logged-in user it regroups the roles held by RoleManager under an account header, and for any
 * other user it fetches that user's roles remotely and shows them as a flat list. Role cards read
 * the enclosing view's selected role to choose their styling, and they forward taps to its
 * OnRoleSelectListener through a back-reference set when each role holder is created.
 */
package com.tencent.gamehelper.ui.role;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.RoleRepo;
import com.tencent.gamehelper.role.RoleParser;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.account.MyAccountManageActivity;
import com.tencent.gamehelper.ui.contact.OnRoleSelectListener;
import com.tencent.gamehelper.utils.AsyncRunner;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.swiperefresh.BaseRecyclerViewHolder;
import com.tencent.gamehelper.view.swiperefresh.RecyclerItem;
import com.tencent.gamehelper.view.swiperefresh.SwipeRefreshBaseView;
import com.tencent.gamehelper.view.swiperefresh.SwipeRefreshRecyclerListView;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewCommonRoleSwitchView extends FrameLayout implements View.OnClickListener {

    /**
     * Binds a TYPE_ACCOUNT header row with the account's avatar, a display name and the account
     * type name.
     */
    public static class AccountItemHoder extends BaseRecyclerViewHolder<RoleItem> {

        private ImageView avatar;
        private TextView accountName;
        private TextView accountType;

        public AccountItemHoder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.account_avatar);
            accountName = itemView.findViewById(R.id.account_name);
            accountType = itemView.findViewById(R.id.account_type);
        }

        @Override
        public void convertView(int pos, RoleItem roleItem) {
            super.convertView(pos, roleItem);
            Account account = roleItem.account;
            if (account == null) {
                return;
            }
            WGImageLoader.displayImage(account.getAvatar(), avatar);
            String name = account.getUin();
            if (account.getLoginAccountType() == 2) {
                name = account.getNickName();
            }
            accountName.setText(name);
            // The type name is wrapped in parentheses, so a type name X renders as (X).
            accountType.setText(String.format("(%s)", account.getAccountTypeName()));

        }
    }

    /**
     * A single list row. The type field selects the holder registered for it, and only the field
     * matching the type is filled: role for TYPE_ROLE, account for TYPE_ACCOUNT.
     */
    public static class RoleItem extends RecyclerItem {

        /**
         * These values are also the view types registered in onViewCreated, so they must stay
         * distinct.
         */
        public static final int TYPE_ACCOUNT = 1;
        public static final int TYPE_ROLE = 2;


        int type;

        /**
         * 当前项目的类型
         */
        @Override
        public int getViewType() {
            return type;
        }


        Role role;
        private Account account;
    }

    /**
     * Binds a TYPE_ROLE card. The roleSwitchView field is injected by the holder-created listener
     * after construction, so it can be null and every use checks it first.
     */
    public static class RoleItemHoder extends BaseRecyclerViewHolder<RoleItem> {

        private TextView roleName;
        private TextView roleInfo;
        private View roleCardBg;
        private ImageView roleHonorIcon;
        private NewCommonRoleSwitchView roleSwitchView;

        @Override
        public void convertView(int pos, RoleItem item) {
            super.convertView(pos, item);
            if (item == null || item.role == null) {
                return;
            }
            role = item.role;
            roleName.setText(item.role.f_roleName);
            String roleDesc = item.role.getSimpleRoleDesc();
            // Falls back to f_roleText only when the simple description is null; an empty
            // description is kept as it is.
            if (roleDesc == null) {
                roleDesc = item.role.f_roleText;
            }
            roleInfo.setText(roleDesc);


            // Selection is matched by f_roleId rather than by object identity, so a new Role
            // instance loaded by a refresh still shows as selected. With no selected role, every
            // card gets the plain style.
            if (roleSwitchView != null && roleSwitchView.mCurrentSelectedRole != null && role.f_roleId == roleSwitchView.mCurrentSelectedRole.f_roleId) {
                roleCardBg.setBackgroundResource(R.drawable.role_swtich_card_selected_bg);
                roleName.setTextColor(roleName.getContext().getResources().getColor(R.color.text_color_gold));
                roleInfo.setTextColor(roleName.getContext().getResources().getColor(R.color.text_color_gold));
            } else {
                roleCardBg.setBackgroundResource(R.drawable.role_switch_card_bg);
                roleName.setTextColor(roleName.getContext().getResources().getColor(R.color.text_color_dark_black));
                roleInfo.setTextColor(roleName.getContext().getResources().getColor(R.color.text_color_black));

            }

            String honorIcon = role.f_honorIcon;
            // INVISIBLE rather than GONE keeps the icon's space reserved in the layout when a role
            // has no honor icon.
            roleHonorIcon.setVisibility(TextUtils.isEmpty(honorIcon) ? View.INVISIBLE : View.VISIBLE);
            WGImageLoader.displayImage(honorIcon, roleHonorIcon);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (roleSwitchView != null && roleSwitchView.onRoleSelectListener != null) {
                        roleSwitchView.onRoleSelectListener.onRoleSelected(role);
                    }
                }
            });
        }

        private Role role;

        public RoleItemHoder(View itemView) {
            super(itemView);
            roleName = itemView.findViewById(R.id.role_name);
            roleInfo = itemView.findViewById(R.id.role_info);
            roleCardBg = itemView.findViewById(R.id.role_card_bg);
            roleHonorIcon = itemView.findViewById(R.id.role_honor_icon);
         }
    }

    private ImageView close;
    /**
     * Holds both item types and drives loading through the listener set in onViewCreated.
     */
    SwipeRefreshRecyclerListView listView;
    private TextView accountManage;
    /**
     * Stays 0 until initData is called, and onRefresh loads nothing while it is 0.
     */
    int gameId;
    /**
     * Compared with the current account in onRefresh to choose between local grouping and the
     * remote request.
     */
    long userId;
    private OnRoleSelectListener onRoleSelectListener;

    /**
     * Read directly by RoleItemHoder while binding. Change it through setCurrentSelectedRole so
     * that the visible rows are rebound.
     */
    private Role mCurrentSelectedRole;
    private OnClickListener onCloseClickListener;

    public NewCommonRoleSwitchView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Uses the logged-in user's id from AccountManager instead of taking one from the caller.
     */
    public void initData(int gameId) {
        this.gameId = gameId;
        listView.setRefreshing(true);
        this.userId = AccountManager.getUserIdAsLong();
    }

    public NewCommonRoleSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * With a userId that is not the current account, roles come from the network and no account
     * header row is shown.
     */
    public void initData(int gameId, long userId) {
        this.gameId = gameId;
        this.userId = userId;
        listView.setRefreshing(true);
    }

    public NewCommonRoleSwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @NonNull
    final List<RoleItem> getRoleItems() {
        List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameId);
        Map<String, List<Role>> roleGroup = new LinkedHashMap<>();
        for (Role role : roles) {
            List<Role> roleList = roleGroup.get(role.f_uin);
            if (roleList == null) {
                roleList = new ArrayList<>();
                roleGroup.put(role.f_uin, roleList);
            }
            roleList.add(role);
        }

        List<RoleItem> result = new ArrayList<>();
        Account loginAccount = AccountManager.getLoginAccountOrEmpty();
        for (String uin : roleGroup.keySet()) {
            RoleItem roleItem = new RoleItem();
            if (uin.equals(loginAccount.getUin())) {
                roleItem.type = RoleItem.TYPE_ACCOUNT;
                roleItem.account = loginAccount;
                result.add(roleItem);
            }

            List<Role> roleList = roleGroup.get(uin);
            for (Role role : roleList) {
                RoleItem itemData = new RoleItem();
                itemData.type = RoleItem.TYPE_ROLE;
                itemData.role = role;
                result.add(itemData);
            }
        }

        return result;
    }

    private void initView() {
        // attachToRoot is true, so the layout becomes a child of this FrameLayout and the lookups
        // in onViewCreated search inside it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_new_common_role_switch, this, true);
        onViewCreated(view);
    }

    private void onViewCreated(View view) {
        listView = view.findViewById(R.id.role_list_view);
        accountManage =view.findViewById(R.id.account_manage);
        close = view.findViewById(R.id.close);
        close.setOnClickListener(this);
        accountManage.setOnClickListener(this);
        // Maps each RoleItem type to its holder class and layout, so the value returned by
        // getViewType picks the holder.
        listView.registerViewHolder(RoleItem.TYPE_ACCOUNT, AccountItemHoder.class, R.layout.item_role_switch_account);
        listView.registerViewHolder(RoleItem.TYPE_ROLE, RoleItemHoder.class, R.layout.item_role_switch_role);
        // Paging is disabled because hasMore always returns false; all loading happens in
        // onRefresh.
        listView.setOnLoadMoreListener(new SwipeRefreshBaseView.LoadListener() {
            @Override
            public boolean hasMore(SwipeRefreshBaseView swipeRefreshBaseView) {
                return false;
            }

            @Override
            public void onLoadMore(SwipeRefreshBaseView swipeRefreshBaseView) {
            }

            @Override
            public void onRefresh(SwipeRefreshBaseView swipeRefreshBaseView) {
                // 添加角色列表
                if (NewCommonRoleSwitchView.this.gameId == 0) {
                    // Nothing loads until initData has set a game.
                    return;
                }
                // The logged-in user's roles are read from RoleManager and regrouped with an
                // account header, while any other user's roles are requested remotely.
                if (AccountManager.isCurrentUin(NewCommonRoleSwitchView.this.userId)) {
                    AsyncRunner.runSupplierOnUi(null, new AsyncRunner.SupplierTask() {
                        @Override
                        public List<RoleItem> run() {
                            return getRoleItems();
                        }
                    }, new AsyncRunner.ResultCallback<Object>() {
                        @Override
                        public void run(Object result) {
                            // The callback is typed as Object, so the supplier's list is cast back
                            // here. It replaces all items, and then the refresh indicator is
                            // stopped.
                            List<RoleItem>roleItems = (List<RoleItem>) result;
                            listView.updateItems(roleItems);
                            listView.setRefreshing(false);
                        }
                    });
                    return;
                }
                // Remote path: each JSON object is parsed into a Role, and the roles become flat
                // TYPE_ROLE rows with no account header.
                RoleRepo.requestRoleListWithIcon(NewCommonRoleSwitchView.this.gameId, NewCommonRoleSwitchView.this.userId,
                        jsonObject -> RoleParser.parseRole((JSONObject) jsonObject),
                        roles -> {
                            List<RoleItem> items = new ArrayList<>();
                            for (Role role : (List<Role>) roles) {
                                RoleItem item = new RoleItem();
                                item.type = RoleItem.TYPE_ROLE;
                                item.role = role;
                                items.add(item);
                            }
                            listView.updateItems(items);
                            listView.setRefreshing(false);
                            return null;
                        },
                        (code, error) -> {
                            // On failure only a toast is shown, and the items already in the list
                            // are kept.
                            TGTToast.showToast("拉取角色列表失败");
                            listView.setRefreshing(false);
                            return null;
                        });
            }
        });

        // Gives each role card a back-reference to this view so it can read the selected role and
        // reach onRoleSelectListener. Account rows need neither.
        listView.setOnViewHolderCreatedListener(new SwipeRefreshRecyclerListView.OnViewHolderCreatedListener() {
            @Override
            public void onViewHolderCreated(int viewType, BaseRecyclerViewHolder holder) {
                if (holder instanceof RoleItemHoder) {
                    ((RoleItemHoder)holder).roleSwitchView = NewCommonRoleSwitchView.this;
                }
            }
        });


    }

    public Role getCurrentSelectedRole() {
        return mCurrentSelectedRole;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.account_manage) {
           MyAccountManageActivity.launch(getContext(), 1);
           close.callOnClick();
           StatsReporter.reportRawEvent("501", "23208");
        } else if (view.getId() == R.id.close) {
            if (onCloseClickListener != null) {
                onCloseClickListener.onClick(view);
            }
        }
    }

    public void refresh() {
        listView.onRefresh();
    }

    public void setCurrentSelectedRole(Role role) {
        // Every row must be rebound because each card compares its role with the selection only in
        // convertView.
        mCurrentSelectedRole = role;
        listView.notifyDataChanged();
    }

    public void setOnCloseClickListener(OnClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    public void setOnRoleSelectListener(OnRoleSelectListener onRoleSelectListener) {
        this.onRoleSelectListener = onRoleSelectListener;
    }

    public void updateBindRoleButtonState() {
        // Hides account management when the view shows another user's roles. Nothing here makes it
        // visible again.
        if (!AccountManager.isCurrentUin(userId)) {
            accountManage.setVisibility(View.GONE);
        }
    }
}
