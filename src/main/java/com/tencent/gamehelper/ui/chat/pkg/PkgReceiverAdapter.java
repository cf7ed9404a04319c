/*
 * Shows packet receivers in a list, one row per PkgReceiverInfo. Each row has an avatar, the
 * amount received followed by the currency name, a best-luck marker, and a background that marks
 * the user's own roles. Rows are reused through a ReceiverViewHolder kept in the view tag.
 * setSelectedIndex only sets a field, so the caller must refresh the list before the change shows.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.view.commonheader.ComExtraDescGroup;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

import java.util.List;

public class PkgReceiverAdapter extends BaseAdapter {

    private Context context;
    /**
     * Set once in the constructor from the current game's currency name, and appended to every
     * amount: a packet of 5 shows as 5 followed by this name.
     */
    private String gameName;
    /**
     * The caller's list is kept by reference, so changes to it appear after notifyDataSetChanged.
     */
    private List items;
    /**
     * Starts at -1; getView compares it with 1 when choosing the highlight.
     */
    private int selectedIndex;

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public PkgReceiverAdapter(Context context, List<PkgReceiverInfo> items) {
        this.context = context;
        this.items = items;
        gameName = PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
        selectedIndex = -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReceiverViewHolder viewHolder;
        // Child views are looked up only when a row is first inflated; reused rows take them from
        // the holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIdsLarge.layoutPkgReceiverItem, null);
            viewHolder = new ReceiverViewHolder();
            viewHolder.avatarView = convertView.findViewById(ChatResourceIds.commonLeftView);
            viewHolder.descView = convertView.findViewById(ChatResourceIds.extraDescGroup);
            viewHolder.packetCountView = convertView.findViewById(ChatResourceIds.packetCountText);
            viewHolder.bestLuckView = convertView.findViewById(ChatResourceIds.bestLuckText);
            viewHolder.highlightView = convertView.findViewById(ChatResourceIds.highlightBackground);
            viewHolder.dividerView = convertView.findViewById(ChatResourceIds.divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ReceiverViewHolder) convertView.getTag();
        }

        // 数据绑定
        final PkgReceiverInfo pkgReceiverInfo = (PkgReceiverInfo) items.get(position);
        // 头像、名称等绑定
        UserProfile userInfo = ProfileConverter.createFromPkgItem(pkgReceiverInfo);
        viewHolder.avatarView.updateView(context, userInfo);
        viewHolder.packetCountView.setText(pkgReceiverInfo.packet + gameName);
        if (pkgReceiverInfo.bestLuck) {
            viewHolder.bestLuckView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bestLuckView.setVisibility(View.GONE);
        }

        // 需要高亮展示使用用户的红包
        if (RoleManager.getInstance().containsRole(pkgReceiverInfo.roleId) && selectedIndex != 1) {
            viewHolder.highlightView.setBackgroundColor(
                    context.getResources().getColor(ChatColorIds.ownRoleBackground));
        } else {
            viewHolder.highlightView.setBackgroundColor(
                    context.getResources().getColor(ChatColorIds.defaultBackground));
        }

        // 分割线绑定
        int visibility = View.VISIBLE;
        viewHolder.dividerView.setVisibility(visibility);
        return convertView;
    }

    private static class ReceiverViewHolder {
        CommonLeftView avatarView;
        ComExtraDescGroup descView;
        TextView packetCountView;
        TextView bestLuckView;
        View highlightView;
        View dividerView;
    }
}
