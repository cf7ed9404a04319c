/*
 * A dialog view, inflated from the role dialog layout through DsViewFactory. It shows a fixed
 * title, forwards action button clicks to the listener given at construction, and lists roles
 * through an adapter from the ChatProviders UI factory. setRoleList must be called before binding,
 * because onBind reads roleList when it creates the adapter. getSelectedRole asks that adapter.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.tencent.dslist.DsViewFactory;
import com.tencent.dslist.ViewHolder2;
import com.tencent.gamehelper.biz.chat.ChatProviders;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.model.Role;

import java.util.List;

public class RoleSelectDialog extends DsViewFactory {

    private View.OnClickListener clickListener;
    /**
     * Replaced on every bind; null until the first bind.
     */
    ChatProviders.RoleListAdapter adapter;
    /**
     * Read only when onBind builds the adapter; setting it later has no effect until the next
     * bind.
     */
    List roleList;

    public RoleSelectDialog(Context context, View.OnClickListener clickListener) {
        super(context, ResourceIdsLarge.R_id_layout_role_dialog);
        this.clickListener = clickListener;
    }

    /**
     * Sets the title, wires the button and attaches a new adapter on each bind, reused views
     * included.
     */
    @Override
    protected void onBind(ViewHolder2 holder, boolean isReuse) {
        holder.setText2(ChatResourceIds.titleViewId, "请选择发消息的角色");
        // clickListener is checked when the click happens, so a null listener makes the button do
        // nothing.
        holder.findView(ChatResourceIds.actionButtonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
        ListView role_list = (ListView) holder.findView(ChatResourceIds.roleListViewId);
        // The adapter receives the roleList held at this moment; null is passed for its third
        // argument.
        adapter = ChatProviders.getUiFactory().createRoleAdapter(getContext(), roleList, null);
        role_list.setAdapter(adapter);
    }

    /**
     * Returns null before the first bind; otherwise the adapter's current role.
     */
    public Role getSelectedRole() {
        if (adapter != null) {
            return adapter.getRole();
        }
        return null;
    }

    public void setRoleList(List roleList) {
        this.roleList = roleList;
    }
}
