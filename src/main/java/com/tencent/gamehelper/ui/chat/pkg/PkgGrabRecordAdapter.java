/*
 * Feeds a list of packet-receiver records into a ListView. Each row shows the nickname, role, tag,
 * level, server, time, and the amount followed by the current game's currency name, which is
 * resolved once at construction. Every row shares one click listener. The listener reads the row's
 * record back from a keyed view tag, opens PkgReceiveDetailActivity with the money id and the
 * fromRecord flag, and then reports a role stat event.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.utils.DateUtil;

import java.util.List;

public class PkgGrabRecordAdapter extends BaseAdapter {
    private List<PkgReceiverInfo> items;
    private Context context;
    private String currencyName;
    /**
     * Read when a row is clicked, not when the row is bound, so a later setFromRecord call affects
     * rows that are already shown. Defaults to false.
     */
    private boolean fromRecord;

    /**
     * 左边距，单位px
     */
    private int paddingLeft;

    public void setFromRecord(boolean fromRecord) {
        this.fromRecord = fromRecord;
    }

    public PkgGrabRecordAdapter(Context context, List<PkgReceiverInfo> items) {
        this.context = context;
        this.items = items;
        // Dereferences the current game info, so a current game must exist when the adapter is
        // built. The currency name stays fixed for the adapter's lifetime.
        this.currencyName = PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
        // getDimension returns pixels as a float; the cast truncates it.
        paddingLeft = (int) (this.context.getResources().getDimension(ChatIntegerIds.pkgTagPadding));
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
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order rather than records.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PkgGrabRecordViewHolder holder;
        // Inflates and caches the child views only for new rows; recycled rows reuse the holder
        // stored in their plain tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(ResourceIdsLarge.pkgGrabRecordItem, null);
            holder = new PkgGrabRecordViewHolder();
            holder.nickNameView = (TextView) convertView.findViewById(ChatResourceIds.pkgNickName);
            holder.roleNameView = (TextView) convertView.findViewById(ChatResourceIds.pkgRoleName);
            holder.tagView = (TextView) convertView.findViewById(ChatResourceIds.pkgTag);
            holder.levelView = (TextView) convertView.findViewById(ChatResourceIds.pkgLevel);
            holder.serverNameView = (TextView) convertView.findViewById(ChatResourceIds.pkgServerName);
            holder.timeView = (TextView) convertView.findViewById(ChatResourceIds.pkgTime);
            holder.amountView = (TextView) convertView.findViewById(ChatResourceIds.pkgAmount);
            holder.markView = (ImageView) convertView.findViewById(ChatResourceIds.pkgMark);
            convertView.setTag(holder);
        } else {
            holder = (PkgGrabRecordViewHolder) convertView.getTag();
        }

        PkgReceiverInfo item = items.get(position);
        holder.nickNameView.setText(item.nickname);
        holder.roleNameView.setText(item.roleName);
        holder.tagView.setText(item.tag);
        holder.levelView.setText("Lv" + item.level);
        holder.serverNameView.setText(item.serverName);
        holder.timeView.setText(DateUtil.formatTime(item.time));
        // The number and currency name are joined with no separator, so an amount of 100 shows as
        // "100" immediately followed by the name.
        holder.amountView.setText(item.packet + this.currencyName);
        // Both branches set the padding because a recycled row would otherwise keep the padding
        // left from its previous record.
        if (TextUtils.isEmpty(item.tag)) {
            holder.roleNameView.setPadding(0, 0, 0, 0);
        } else {
            holder.roleNameView.setPadding(paddingLeft, 0, 0, 0);
        }
        // Type 3 shows the mark image. Every other type hides it, which also resets recycled rows.
        if (3 == item.receiverType) {
            holder.markView.setVisibility(View.VISIBLE);
        } else {
            holder.markView.setVisibility(View.GONE);
        }

        // A keyed tag, so it sits alongside the holder kept in the unkeyed tag without replacing
        // it.
        convertView.setTag(ChatResourceIds.pkgItemTag, item);
        convertView.setOnClickListener(clickListener);

        return convertView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            PkgReceiverInfo info = (PkgReceiverInfo) v.getTag(ChatResourceIds.pkgItemTag);
            Intent intent = new Intent(context, PkgReceiveDetailActivity.class);
            intent.putExtra("FROM_RECORD", fromRecord);
            intent.putExtra("PKG_MONEY_ID", info.moneyId);
            // NEW_TASK lets startActivity work even when the stored context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The stat event is sent only when a current role exists; the activity launch happens
            // either way.
            Role role = AccountMgr.getInstance().getCurrentRole();
            if (role != null) {
                ChatStatReporter.reportRoleEvent21824(role.f_gameId, role.f_roleId);
            }
        }
    };

    private static class PkgGrabRecordViewHolder {
        TextView nickNameView;
        TextView roleNameView;
        TextView tagView;
        TextView levelView;
        TextView serverNameView;
        TextView timeView;
        TextView amountView;
        ImageView markView;
    }
}
