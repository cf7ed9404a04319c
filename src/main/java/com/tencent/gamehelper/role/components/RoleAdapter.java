/*
 * Backs a list of roles for an adapter-based list view, marking the selected role with a check box
 * and main roles with a divider. getView binds each row and stores its position in a tag, which
 * the shared click listener reads to find the tapped role. A tap updates selectedRole, notifies
 * roleSelectListener only on a change and sends a SwitchRoleRequest. setSelectedRole marks a role
 * from outside and toggles the empty view.
 */
package com.tencent.gamehelper.role.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class RoleAdapter extends BaseAdapter {
    static class RoleViewHolder {
        TextView nameView;
        TextView descView;
        CheckBox checkBox;
        View divider;
    }

    /**
     * One listener serves every row; the row's position comes from the tag set in getView, since
     * recycled rows change position.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag(ViewIds.ITEM_POSITION_TAG);
            Role role = getItem(pos);
            // Only a different role id notifies and redraws; re-tapping the same role still sends
            // the switch request below.
            if (selectedRole == null || selectedRole.f_roleId != role.f_roleId) {
                if (roleSelectListener != null) {
                    roleSelectListener.onRoleSelected(role);
                }
                notifyDataSetChanged();
            }
            selectedRole = role;

            if (role != null && roleSelectListener != null) {
                // Sent whenever a listener is set, even for the role that was already selected.
                new SwitchRoleRequest(role.f_gameId, role.f_uin).doScene();
            }
        }
    };

    private final int typeRole = 0;
    private final int typeEmpty = 1;
    private Context context;
    private List roles = new ArrayList();
    private Role selectedRole;
    private ViewGroup emptyView;

    private RoleSwitchView.OnRoleSwitchListener roleSelectListener;

    public RoleAdapter(Context context, List<Role> roles) {
        this.context = context;
        // Keeps the caller's list itself, so the caller's later changes show after the next
        // notifyDataSetChanged.
        this.roles = roles;
    }

    public Role getSelectedRole() {
        return selectedRole;
    }

    @Override
    public Role getItem(int position) {
        return (Role) roles.get(position);
    }

    /**
     * Redraws first; the empty view, if one is set, shows only for a null or empty list.
     */
    public void setSelectedRole(Role role) {
        this.selectedRole = role;
        notifyDataSetChanged();
        if (emptyView == null) {
            return;
        }

        if (roles == null || roles.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
            // A role id of -10000 selects the second of the two view types that getViewTypeCount
            // declares.
            return getItem(position).f_roleId == -10000 ? typeEmpty : typeRole;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Role item = getItem(position);
        RoleViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.ROLE_ITEM, parent, false);
            viewHolder = new RoleViewHolder();
            viewHolder.divider = convertView.findViewById(ViewIds.ROLE_DIVIDER);
            viewHolder.checkBox = convertView.findViewById(ViewIds.ROLE_CHECK);
            viewHolder.nameView = (TextView) convertView.findViewById(ViewIds.ROLE_NAME);
            viewHolder.descView = (TextView) convertView.findViewById(ViewIds.ROLE_DESC);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RoleViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(item.f_roleName);
        String desc = item.getSimpleRoleDesc();
        // Falls back to the role name when there is no short description.
        if (desc == null) {
            desc = item.f_roleName;
        }
        viewHolder.descView.setText(desc);
        // With no selection, the id compared against is 0.
        long selectedRoleId = selectedRole == null ? 0 : selectedRole.f_roleId;
        viewHolder.checkBox.setVisibility(item.f_roleId == selectedRoleId ? View.VISIBLE : View.GONE);
        // The divider marks main roles, not row boundaries.
        viewHolder.divider.setVisibility(item.f_isMainRole ? View.VISIBLE : View.GONE);

        // Set again on every bind because recycled rows move to new positions.
        convertView.setTag(ViewIds.ITEM_POSITION_TAG, position);
        convertView.setOnClickListener(itemClickListener);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void setEmptyView(ViewGroup emptyView) {
        this.emptyView = emptyView;
    }
}
