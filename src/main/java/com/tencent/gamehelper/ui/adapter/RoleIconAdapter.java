/*
 * Lists game roles in a plain ListView as "area server" labels, each with an optional status icon.
 * The icon depends on the display mode passed to the constructor: mode 0 hides it, and mode 1
 * picks one of four status drawables. Items are read directly from the caller's list.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.entity.AreaServer;

import java.util.List;

public class RoleIconAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list itself, not a copy; a null list gives a count of 0.
     */
    private List roles;
    private int displayMode;

    public RoleIconAdapter(Context context, List<AreaServer> roleItems, int mode) {
        this.context = context;
        roles = roleItems;
        displayMode = mode;
    }

    public int getCount() {
        if (roles == null) return 0;
        return roles.size();
    }

    /**
     * Throws on a null list, unlike getCount.
     */
    public AreaServer getItem(int index) {
        return (AreaServer) roles.get(index);
    }

    public long getItemId(int index) {
        return index;
    }

    /**
     * Single shared holder that getView reassigns on each call.
     */
    private ItemHolder holder;
    public View getView(int index, View view, ViewGroup parent) {
        // A convertView is reused only if its tag is an ItemHolder; otherwise a fresh row is
        // inflated with no parent.
        if (view != null && view.getTag() != null && view.getTag() instanceof ItemHolder) {
            holder = (ItemHolder) view.getTag();
        } else {
            holder = new ItemHolder();
            view = LayoutInflater.from(context).inflate(ResLayouts.menuItem, null);
            holder.label = (TextView) view.findViewById(IdRes.menuItemText);
            holder.icon = (ImageView) view.findViewById(IdRes.menuItemIcon);
        }

        AreaServer roleInfo = (AreaServer) roles.get(index);
        // A null entry leaves the row's previous text and icon untouched.
        if (roleInfo != null) {
            holder.label.setText(roleInfo.areaName + " " + roleInfo.serverName);
            // Modes other than 0 and 1 leave the icon in whatever state the row already had.
            if (displayMode == 0) {
                holder.icon.setVisibility(View.GONE);
            } else if (displayMode == 1){
                // serverStatus -1 means the server status is not used, so the area status picks
                // the icon instead.
                if (roleInfo.serverStatus != -1) {
                    switch (roleInfo.serverStatus) {
                        case 0:
                            holder.icon.setImageResource(ResDrawables.statusIcon0);
                            break;
                        case 1:
                            holder.icon.setImageResource(ResDrawables.statusIcon1);
                            break;
                        case 2:
                            holder.icon.setImageResource(ResDrawables.statusIcon2);
                            break;
                        case 3:
                            holder.icon.setImageResource(ResDrawables.statusIcon3);
                            break;
                        // Unknown status codes fall back to the same drawable as status 1.
                        default:
                            holder.icon.setImageResource(ResDrawables.statusIcon1);
                    }
                } else {
                    switch (roleInfo.areaStatus) {
                        case 0:
                            holder.icon.setImageResource(ResDrawables.statusIcon0);
                            break;
                        case 1:
                            holder.icon.setImageResource(ResDrawables.statusIcon1);
                            break;
                        case 2:
                            holder.icon.setImageResource(ResDrawables.statusIcon2);
                            break;
                        case 3:
                            holder.icon.setImageResource(ResDrawables.statusIcon3);
                            break;
                        default:
                            holder.icon.setImageResource(ResDrawables.statusIcon1);
                    }
                }

            }
        }
        return view;
    }

    static class ItemHolder {
        public TextView label;
        public ImageView icon;
    }

}
