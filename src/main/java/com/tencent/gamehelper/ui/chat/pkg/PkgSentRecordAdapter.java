/*
 * Feeds a list of sent-packet records into a ListView. Each row shows the time, the total amount
 * with the current game's currency name, a claimed/total count, a status, and a type label with an
 * optional mark. The currency name is resolved once at construction. Every row shares one click
 * listener, which reads the record from a keyed view tag and opens PkgReceiveDetailActivity with
 * its money id and the fromRecord flag before reporting a role stat event.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.utils.DateUtil;

import java.util.List;

public class PkgSentRecordAdapter extends BaseAdapter {
    private List<PkgRecord> items;
    private Context context;
    private String currencyName;
    /**
     * Read at click time and passed as the FROM_RECORD extra. Defaults to false.
     */
    private boolean fromRecord;

    public void setFromRecord(boolean fromRecord) {
        this.fromRecord = fromRecord;
    }

    public PkgSentRecordAdapter(Context context, List<PkgRecord> items) {
        this.context = context;
        this.items = items;
        // Needs a current game to exist. The name is fixed for the adapter's lifetime, so a game
        // switch needs a new adapter.
        this.currencyName = PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PkgSentRecordViewHolder holder;
        // Uses the view-holder pattern: lookups run only when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(ResourceIdsLarge.pkgSentRecordItem, null);
            holder = new PkgSentRecordViewHolder();
            holder.markView = (ImageView) convertView.findViewById(ChatResourceIds.pkgMark);
            holder.timeView = (TextView) convertView.findViewById(ChatResourceIds.pkgTime);
            holder.amountView = (TextView) convertView.findViewById(ChatResourceIds.pkgAmount);
            holder.countView = (TextView) convertView.findViewById(ChatResourceIds.pkgCount);
            holder.statusView = (TextView) convertView.findViewById(ChatResourceIds.pkgStatus);
            holder.typeView = (TextView) convertView.findViewById(ChatResourceIds.pkgType);
            convertView.setTag(holder);
        } else {
            holder = (PkgSentRecordViewHolder) convertView.getTag();
        }

        PkgRecord item = items.get(position);

        holder.timeView.setText(DateUtil.formatTime(item.time));
        holder.amountView.setText(item.currency + this.currencyName);
        // The count already claimed. For example, number 10 and leftNum 3 display as "7/10".
        int number = item.number - item.leftNum;
        holder.countView.setText(number + "/" + item.number);
        // Status checks run in priority order: expired, then unsent (sendTime 0), then finished
        // (leftNum 0), then ongoing. An expired packet with nothing left therefore still shows as
        // expired.
        if (item.isExpire) {
            holder.statusView.setText(context.getString(ResourceIdsSecondary.pkgStatusExpired));
            holder.statusView.setTextColor(context.getResources().getColor(ChatColorIds.pkgExpiredColor));
        } else if (item.sendTime == 0) {
            holder.statusView.setText(context.getString(ResourceIdsSecondary.pkgStatusUnsent));
            holder.statusView.setTextColor(context.getResources().getColor(ChatColorIds.pkgStatusColor));
        } else if (item.leftNum == 0) {
            holder.statusView.setText(context.getString(ResourceIdsSecondary.pkgStatusFinished));
            // The only status whose color is a literal rather than a color resource.
            holder.statusView.setTextColor(Color.parseColor("#6cd04c"));
        } else {
            holder.statusView.setText(context.getString(ResourceIdsSecondary.pkgStatusOngoing));
            holder.statusView.setTextColor(context.getResources().getColor(ChatColorIds.pkgStatusColor));
        }

        // Receiver types 1 and 2 get the default label and no mark. Any other value, including 0
        // when the JSON field is missing, gets the other label and shows the mark.
        if (item.receiverType == 2 || item.receiverType == 1) {
            holder.markView.setVisibility(View.GONE);
            holder.typeView.setText(context.getString(ResourceIdsSecondary.pkgTypeDefault));
        } else {
            holder.markView.setVisibility(View.VISIBLE);
            holder.typeView.setText(context.getString(ResourceIdsSecondary.pkgTypeOther));
        }
        // A keyed tag, so the holder in the plain tag survives. The click listener reads this
        // record back.
        convertView.setTag(ChatResourceIds.pkgItemTag, item);
        convertView.setOnClickListener(clickListener);
        return convertView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            PkgRecord info = (PkgRecord) v.getTag(ChatResourceIds.pkgItemTag);
            Intent intent = new Intent(context, PkgReceiveDetailActivity.class);
            intent.putExtra("FROM_RECORD", fromRecord);
            intent.putExtra("PKG_MONEY_ID", info.moneyId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            Role role = AccountMgr.getInstance().getCurrentRole();
            if (role != null) {
                ChatStatReporter.reportRoleEvent21824(role.f_gameId, role.f_roleId);
            }
        }
    };

    /**
     * Caches child views per row so getView avoids repeated findViewById calls.
     */
    private static class PkgSentRecordViewHolder {
        TextView typeView;
        TextView statusView;
        TextView countView;
        TextView timeView;
        TextView amountView;
        ImageView markView;
    }
}
