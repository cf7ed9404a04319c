/*
 * Backs a grid of account or role tiles for the sign-in screen, followed by trailing "add" tiles.
 * The constructor stores the mode and runs initData, which loads roles or limits for the current
 * game and sizes the add slots and tiles from the screen width; setRoles can later replace the
 * list and limits. getCount, getItemViewType and getViewTypeCount share one rule: once the list is
 * exactly at the mode's cap, no add tile is shown and every position is a role tile. selectRole,
 * setSelectedIndex and hideSelection drive the selection highlight that getView draws.
 */
package com.tencent.gamehelper.ui.signin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SignInRoleAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Role> roles = new ArrayList<>();
    /**
     * Mode 0 shows no roles, 1 shows accounts, 2 shows roles whose f_common is 1, and 3 shows
     * roles capped at the configured chat-role maximum; layouts, heights and caps throughout
     * branch on it.
     */
    private int mode;
    private String title = "";
    private List<Integer> unreadCounts = new ArrayList<>();
    /**
     * Position of the highlighted tile; it starts at the first tile and is changed only by
     * selectRole and setSelectedIndex.
     */
    private int selectedIndex = 0;
    private boolean selectionVisible = true;
    private int itemWidth;
    private int itemHeight;
    private int gameId;
    private int maxAccountCount;
    private int maxRoleCount;
    /**
     * Number of add tiles appended after the roles; initData refreshes it, and so does setRoles
     * when the list is not truncated.
     */
    private int emptySlotCount;

    // Fills the rest of a row (3 or 4 columns) with "add" slots, at least one.
    private int calcEmptySlotCount() {
        // Example: a 480 px wide screen gives 3 columns, so 1 role leaves 2 add slots, while 4
        // roles give 3 - 4 = -1, which is raised to 1. The 500 px threshold is the same one
        // updateItemWidth uses, so slot count and tile width agree.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int slots = 3;
        if (screenWidth >= 500) {
            slots = 4;
        }
        int count = slots - roles.size();
        if (count <= 0) {
            count = 1;
        }
        return count;
    }

    /**
     * Without a current game the mode is forced to 0, which empties the list; otherwise the game
     * id is kept for loadRoles. Mode 1 only reads the account cap here and leaves the list empty
     * until setRoles, and mode 0 leaves itemHeight at 0.
     */
    private void initData() {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem == null) {
            mode = 0;
        } else {
            gameId = gameItem.f_gameId;
        }

        switch (mode) {
            case 0:
                clearRoles();
                break;
            case 1:
                loadMaxAccountCount();
                break;
            case 2:
                loadRoles();
                break;
            case 3:
                loadRoles();
                break;
        }
        updateEmptySlotCount();
        updateItemWidth();
        // Account tiles are 95 dp tall and role tiles 125 dp; getView applies this height to each
        // tile it inflates.
        if (mode == 1) {
            itemHeight = DensityUtils.dpToPx(context, 95.0f);
        } else if (mode == 2 || mode == 3) {
            itemHeight = DensityUtils.dpToPx(context, 125.0f);
        }
    }

    /**
     * Reads the chat-role cap, then fetches the game's roles. In mode 3 a list longer than the cap
     * is copied up to the cap, so 7 roles with a cap of 5 keep the first 5. Mode 2 keeps only
     * roles whose f_common is 1. Every other case, including a mode 3 list at or under the cap,
     * uses the fetched list as is.
     */
    private void loadRoles() {
        maxRoleCount = ConfigStore.getInstance().getInt("MAX_CHAT_ROLE_NUM");
        List<Role> list = RoleManager.getInstance().getRolesByGameId(gameId);
        if (list.size() <= 0) {
            clearRoles();
            return;
        }
        if (list.size() > maxRoleCount && mode == 3) {
            List<Role> subList = new ArrayList<>();
            for (int i = 0; i < maxRoleCount; i++) {
                subList.add(list.get(i));
            }
            roles = subList;
        } else if (mode == 2) {
            List<Role> commonRoles = new ArrayList<>();
            for (Role role : list) {
                if (role.f_common == 1) {
                    commonRoles.add(role);
                }
            }
            roles = commonRoles;
        } else {
            roles = list;
        }
    }

    private void clearRoles() {
        roles = new ArrayList<>();
    }

    private void loadMaxAccountCount() {
        maxAccountCount = GameSettingCacheManager.getInt("maxUinCount", 6);
    }

    private void updateEmptySlotCount() {
        emptySlotCount = calcEmptySlotCount();
    }

    public SignInRoleAdapter(Context context, int mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;
        initData();
    }

    public List getRoles() {
        return roles;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * When the list is exactly at the cap in mode 3 or mode 1, the count is the cap and no add
     * tile is shown. Otherwise it is roles plus add slots, so 2 roles with 2 add slots on a
     * 4-column screen give 4 tiles.
     */
    public int getCount() {
        if (mode == 3 && roles.size() == maxRoleCount) {
            return maxRoleCount;
        }
        if (mode == 1 && roles.size() == maxAccountCount) {
            return maxAccountCount;
        }
        return roles.size() + emptySlotCount;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Type 0 is a role or account tile and type 1 an add tile. Positions past the roles are add
     * tiles unless the list is full, which matches getCount.
     */
    public int getItemViewType(int position) {
        if (mode == 3 && roles.size() == maxRoleCount) {
            return 0;
        }
        if (mode == 1 && roles.size() == maxAccountCount) {
            return 0;
        }
        if (position < roles.size()) {
            return 0;
        }
        return 1;
    }

    /**
     * The first time a tile is needed, inflates a layout chosen by view type and mode and caches
     * its child views in a RoleViewHolder on the tag; every call then binds either the role at
     * this position or the add label.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        RoleViewHolder holder;
        int viewType = getItemViewType(position);

        if (convertView == null) {
            holder = new RoleViewHolder();
            switch (viewType) {
                // 角色条目
                case 0:
                    if (mode == 1) {
                        convertView = inflater.inflate(
                                ResLayouts.accountItem, parent, false);
                    } else if (mode == 2 || mode == 3) {
                        convertView = inflater.inflate(
                                ResLayouts.roleItem, parent, false);
                    }
                    if (convertView != null) {
                        holder.avatarView = (ImageView) convertView.findViewById(IdRes.roleAvatar);
                        holder.unreadBadge = (TextView) convertView.findViewById(IdRes.unreadBadge);
                        holder.mainMarker = (ImageView) convertView.findViewById(IdRes.mainRoleMark);
                        holder.nameText = (TextView) convertView.findViewById(IdRes.roleName);
                        holder.serverText = (TextView) convertView.findViewById(IdRes.roleInfo);
                        holder.levelText = (TextView) convertView.findViewById(IdRes.roleLevel);
                        holder.selectedMark = (TextView) convertView.findViewById(IdRes.selectedMark);
                        convertView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
                    }
                    break;
                // 空角色条目
                case 1:
                    if (mode == 1) {
                        convertView = inflater.inflate(
                                ResLayouts.addAccountItem, parent, false);
                    } else if (mode == 2 || mode == 3) {
                        convertView = inflater.inflate(
                                ResLayouts.addRoleItem, parent, false);
                    }

                    if (convertView != null) {
                        holder.selectedMark = (TextView) convertView.findViewById(IdRes.selectedMark);
                        holder.addLabel = (TextView) convertView.findViewById(IdRes.roleName);
                        convertView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
                    }
                    break;
            }
            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (RoleViewHolder) convertView.getTag();
        }

        switch (viewType) {
            case 0: {
                Role currentRole = roles.get(position);
                if (mode == 1) {
                    // For accounts the secondary line shows the role name when f_accountType is 2
                    // and the uin otherwise. The main marker is INVISIBLE rather than GONE here,
                    // so the account tile keeps its space.
                    if (currentRole.f_accountType == 2) {
                        holder.serverText.setText("" + currentRole.f_roleName);
                    } else {
                        holder.serverText.setText("" + currentRole.f_uin);
                    }

                    if (currentRole.f_main) {
                        holder.mainMarker.setVisibility(View.VISIBLE);
                    } else {
                        holder.mainMarker.setVisibility(View.INVISIBLE);
                    }
                } else if (mode == 2 || mode == 3) {
                    // Builds "server(area)": server "S1" with area "A" gives "S1(A)", an empty
                    // server leaves just "A)", and an empty area leaves "S1(".
                    String area = "";
                    String serverName = currentRole.f_serverName;
                    area += TextUtils.isEmpty(serverName) ? "" : currentRole.f_serverName + "(";

                    String regionName = currentRole.f_areaName;
                    area += TextUtils.isEmpty(regionName) ? "" : currentRole.f_areaName + ")";
                    holder.serverText.setText(area);

                    // For level "10" and job "Mage" the text is "Lv10Mage ", with no separator
                    // after the level.
                    String level = "Lv" + currentRole.f_stringLevel;
                    level += TextUtils.isEmpty(currentRole.f_roleJob) ? "" : currentRole.f_roleJob + " ";
                    holder.levelText.setVisibility(View.VISIBLE);
                    holder.levelText.setText(level);

                    if (currentRole.f_isMainRole) {
                        holder.mainMarker.setVisibility(View.VISIBLE);
                    } else {
                        holder.mainMarker.setVisibility(View.GONE);
                    }
                }

                if (currentRole != null) {
                    ImageLoader.displayImage(currentRole.f_roleIcon,
                            holder.avatarView, VangoghConfigs.primaryConfig);
                }

                // The unread badge is only bound when the title set through setTitle equals this
                // chat-role-management string; for other titles the badge keeps its layout state.
                if (title.equals("聊天角色管理")) {
                    int unread = position < unreadCounts.size() ? unreadCounts.get(position) : 0;
                    if (unread > 0) {
                        holder.unreadBadge.setVisibility(View.VISIBLE);
                        if (unread > 99) {
                            holder.unreadBadge.setText("99+");
                        } else {
                            holder.unreadBadge.setText("" + unread);
                        }
                    } else {
                        holder.unreadBadge.setVisibility(View.GONE);
                    }
                }

                // After hideSelection neither the mark nor the background is touched, so recycled
                // tiles keep whatever state they had.
                if (selectionVisible) {
                    if (selectedIndex == position) {
                        holder.selectedMark.setVisibility(View.VISIBLE);
                        if (convertView != null) {
                            convertView.setBackgroundResource(ResStrings.roleSelectedBackground);
                        }
                    } else {
                        holder.selectedMark.setVisibility(View.INVISIBLE);
                        if (convertView != null) {
                            convertView.setBackgroundResource(ResDrawables.roleItemBackground);
                        }
                    }
                }

                if (currentRole == null || mode == 1) {
                    break;
                }
                holder.nameText.setText(currentRole.f_roleName);
                break;
            }
            case 1: {
                if (mode == 1) {
                    holder.addLabel.setText("添加账号");
                } else {
                    holder.addLabel.setText("添加角色");
                }
                break;
            }
        }

        return convertView;
    }

    /**
     * Reports a single view type when the list is at its cap, since no add tile can appear then.
     */
    public int getViewTypeCount() {
        if (mode == 3 && roles.size() == maxRoleCount) {
            return 1;
        }
        if (mode == 1 && roles.size() == maxAccountCount) {
            return 1;
        }
        return 2;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Divides the screen width into 3 columns below 500 px and 4 otherwise, so 480 px gives 160 px
     * tiles and 1080 px gives 270 px.
     */
    public void updateItemWidth() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (screenWidth < 500) {
            this.itemWidth = screenWidth / 3;
        } else {
            this.itemWidth = screenWidth / 4;
        }
    }

    /**
     * Replaces the list contents in place and re-reads both caps. When the list is longer than the
     * cap, mode 3 keeps the first maxRoleCount entries and mode 1 the first maxAccountCount. The
     * add-slot count is refreshed only in the untruncated branch: a truncated list sits exactly at
     * the cap, where getCount ignores that count. This method does not call notifyDataSetChanged.
     */
    public void setRoles(List list, int mode) {
        this.mode = mode;
        maxAccountCount = GameSettingCacheManager.getInt("maxUinCount", 6);
        maxRoleCount = ConfigStore.getInstance().getInt("MAX_CHAT_ROLE_NUM");
        if (list.size() > maxRoleCount && mode == 3) {
            roles.clear();
            for (int i = 0; i < maxRoleCount; i++) {
                roles.add((Role) list.get(i));
            }
        } else if (list.size() > maxAccountCount && mode == 1) {
            roles.clear();
            for (int i = 0; i < maxAccountCount; i++) {
                roles.add((Role) list.get(i));
            }
        } else {
            roles.clear();
            roles.addAll(list);
            updateEmptySlotCount();
        }
    }

    public void hideSelection() {
        selectionVisible = false;
    }

    /**
     * Compares roleId with each role's f_roleId as a string; the last match wins, and so does the
     * last main role. If nothing matches but a main role exists, that role is selected and its id
     * is written synchronously under SIGN_IN_CURRENT_ROLE. With neither a match nor a main role,
     * selectedIndex keeps its old value. Always ends by redrawing through notifyDataSetChanged.
     */
    public void selectRole(String roleId) {
        int size = roles.size();
        Role targetRole = null;
        Role mainRole = null;
        int mainRoleIndex = 0;
        for (int i = 0; i < size; i++) {
            Role role = roles.get(i);
            if (roleId.equals("" + role.f_roleId)) {
                targetRole = role;
                selectedIndex = i;
            }
            if (role.f_isMainRole) {
                mainRole = role;
                mainRoleIndex = i;
            }
        }
        if (targetRole == null && mainRole != null) {
            selectedIndex = mainRoleIndex;
            ConfigStore.getInstance().putStringSync("SIGN_IN_CURRENT_ROLE", "" + mainRole.f_roleId);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike selectRole, this does not refresh the grid; the caller must notify the adapter.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * One holder type serves both view types; add tiles fill only selectedMark and addLabel.
     */
    static class RoleViewHolder {
        ImageView avatarView;     // 头像
        TextView unreadBadge;     // 未读角标
        ImageView mainMarker;     // 主标识
        TextView nameText;        // 角色名
        TextView serverText;      // 区服或账号
        TextView levelText;       // 等级信息
        TextView selectedMark;    // 选中标识
        TextView addLabel;        // 添加账号/角色文案
    }
}
