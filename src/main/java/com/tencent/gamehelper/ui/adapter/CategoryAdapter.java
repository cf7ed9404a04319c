/*
 * Flattens server entries into a list of rows showing each server's name and a status icon. The
 * constructor groups entries that share a serverId and marks only the first of each group as
 * enabled, changing the ServerInfo objects it is given. The groups are then joined in HashMap key
 * order, so the order of the groups can differ from the input, while entries within a group keep
 * their input order. getView maps serverStatus 0 to 3 to icons and falls back to the normal icon
 * for any other value.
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
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.entity.ServerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends BaseAdapter {
    private CategoryViewHolder holder;
    private List entries;
    private Context context;

    public CategoryAdapter(Context context, List<ServerInfo> serverInfos) {
        this.context = context;

        // Maps each serverId to its entries in input order. Example: serverIds [5, 7, 5] for a, b,
        // c give {5: [a, c], 7: [b]}; a and b are enabled and c is not.
        Map groups = new HashMap();
        entries = new ArrayList();

        // groups entries by server id; only the first entry of each group is enabled
        if (serverInfos != null) {
            Iterator iterator = serverInfos.iterator();

            while (iterator.hasNext()) {
                ServerInfo serverInfo = (ServerInfo) iterator.next();
                if (groups.containsKey(serverInfo.serverId)) {
                    serverInfo.enabled = false;
                    List list = (List) groups.get(serverInfo.serverId);
                    list.add(serverInfo);
                } else {
                    serverInfo.enabled = true;
                    List list = new ArrayList();
                    list.add(serverInfo);
                    groups.put(serverInfo.serverId, list);
                }
            }
        }

        // Iterates HashMap keys, whose order is not the input order, so row order follows the map
        // and not serverInfos.
        Iterator iterator = groups.keySet().iterator();
        Integer groupId = null;
        while (iterator.hasNext()) {
            groupId = (Integer) iterator.next();
            entries.addAll((List) groups.get(groupId));
        }
    }

    @Override
    public ServerInfo getItem(int position) {
        return (ServerInfo) entries.get(position);
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view != null && view.getTag() != null && view.getTag() instanceof CategoryViewHolder) {
            holder = (CategoryViewHolder) view.getTag();
        } else {
            holder = new CategoryViewHolder();
            view = LayoutInflater.from(context).inflate(ResourceIdsH.layoutServerListItem, null);
            holder.dividerView = view.findViewById(IdRes.itemDivider);
            holder.titleView = (TextView) view.findViewById(IdRes.itemTitle);
            holder.iconView = (ImageView) view.findViewById(IdRes.itemStatusIcon);
            holder.arrowView = (ImageView) view.findViewById(IdRes.itemArrow);
            // The arrow is disabled once, when the row is inflated; binding never changes it.
            holder.arrowView.setEnabled(false);
        }

        ServerInfo serverInfo = (ServerInfo) this.entries.get(i);
        // A null entry leaves whatever a recycled view last displayed.
        if (serverInfo != null) {
            holder.titleView.setText(serverInfo.serverName);
            switch (serverInfo.serverStatus) {
                case 0:
                    holder.iconView.setImageResource(ResDrawables.statusSmooth);
                    break;
                case 1:
                    holder.iconView.setImageResource(ResDrawables.statusNormal);
                    break;
                case 2:
                    holder.iconView.setImageResource(ResDrawables.statusBusy);
                    break;
                case 3:
                    holder.iconView.setImageResource(ResDrawables.statusFull);
                    break;
                default:
                    holder.iconView.setImageResource(ResDrawables.statusNormal);
            }

        }

        return view;
    }

    static class CategoryViewHolder {
        public View dividerView;
        public TextView titleView;
        public ImageView iconView;
        public ImageView arrowView;
    }
}
