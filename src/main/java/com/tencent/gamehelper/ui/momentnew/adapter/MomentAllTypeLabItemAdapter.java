/*
 * Lists districts under group headers and opens the label detail screen when an entry is tapped.
 * buildRows flattens groups into a single list, with a header row (type 0) before each group's
 * entry rows (type 1). setItems takes that list, and the view type of each row picks either the
 * entry layout or the header layout. Callers must pass buildRows output to setItems, because
 * binding casts every item to LabRow.
 */
package com.tencent.gamehelper.ui.momentnew.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.ui.momentnew.activity.MomentLabDetailActivity;
import com.tencent.gamehelper.ui.momentnew.data.NetbarDistrict;
import com.tencent.gamehelper.ui.momentnew.data.NetbarDistrictGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class MomentAllTypeLabItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds LabRow objects produced by buildRows.
     */
    private ArrayList items;
    private LayoutInflater inflater;
    private Context context;

    public MomentAllTypeLabItemAdapter(Context context) {
        items = new ArrayList(0);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // An out-of-range position or a null row falls back to type 1, the entry layout.
        if (items != null && items.size() > position) {
            LabRow row = (LabRow) items.get(position);
            if (row != null) {
                return row.type;
            }
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An entry row without a district is skipped, so a recycled view keeps whatever text it
        // showed before.
        if (holder instanceof LabViewHolder) {
            LabViewHolder labVh = (LabViewHolder) holder;
            LabRow row = (LabRow) items.get(position);
            if (row == null || row.entry == null) {
                return;
            }
            labVh.nameView.setText(row.entry.name);
            holder.itemView.setTag(row);
        } else if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupVh = (GroupViewHolder) holder;
            LabRow row = (LabRow) items.get(position);
            if (row == null) {
                return;
            }
            // Headers show the group title followed by a colon, for example "North:".
            groupVh.titleView.setText(row.title + ":");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only type 1 gets the entry layout and a click handler. Every other type, in practice the
        // 0 used for headers, gets the header layout with no click.
        if (i == 1) {
            View itemView = inflater.inflate(MomentIdRes.itemMomentLab, viewGroup, false);
            final LabViewHolder holder = new LabViewHolder(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not when the view is bound, so
                    // it follows later insertions and removals.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || position >= items.size()) {
                        return;
                    }
                    LabRow row = (LabRow) items.get(position);
                    if (row == null) {
                        return;
                    }
                    // Opens the detail screen with the district's id as the label id and its name
                    // as the title.
                    MomentLabDetailActivity.start(context, row.entry.id, row.entry.name);
                }
            });
            return holder;
        } else {
            View itemView = inflater.inflate(MomentIdRes.itemMomentLabGroup, viewGroup, false);
            GroupViewHolder holder = new GroupViewHolder(itemView);
            return holder;
        }

    }

    /**
     * Null input is ignored, keeping the current rows, which matters because buildRows returns
     * null for empty input. Otherwise rows are copied into this adapter's own list.
     */
    public void setItems(ArrayList districtGroups) {
        if (districtGroups != null) {
            items.clear();
            items.addAll(districtGroups);
            notifyDataSetChanged();
        }
    }


    static public class LabRow {
        public int type;
        public String title;
        public NetbarDistrict entry;
        /**
         * Groups [A: x, y], [B: empty] and [C: z] become [A header, x, y, C header, z], five rows.
         * Null or empty groups get no header, and null districts are dropped. Null or empty input
         * returns null rather than an empty list.
         */
        public static ArrayList buildRows(ArrayList districtGroups) {
            if (districtGroups == null || districtGroups.isEmpty()) {
                return null;
            }
            ArrayList finalRows = new ArrayList(0);
            Iterator groupIterator = districtGroups.iterator();
            while (groupIterator.hasNext()) {
                NetbarDistrictGroup group = (NetbarDistrictGroup) groupIterator.next();
                if (group == null || group.districts == null || group.districts.isEmpty()) {
                    continue;
                }
                LabRow groupRow = new LabRow();
                groupRow.title = group.title;
                groupRow.type = 0;
                finalRows.add(groupRow);
                Iterator labIterator = group.districts.iterator();
                while (labIterator.hasNext()) {
                    NetbarDistrict entry = (NetbarDistrict) labIterator.next();
                    if (entry == null) {
                        continue;
                    }
                    LabRow labRow = new LabRow();
                    // Entry rows also carry their group's title, although binding only shows the
                    // district name.
                    labRow.title = group.title;
                    labRow.type = 1;
                    labRow.entry = entry;
                    finalRows.add(labRow);
                }
            }
            return finalRows;
        }

    };

    class LabViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public LabViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(MomentResIds.labName);
            // The name colour is overridden only when GameManager.isNewCommon() is true. Otherwise
            // the layout's colour stays.
            if (GameManager.isNewCommon()) {
                nameView.setTextColor(Color.parseColor("#0e7ca5"));
            }
        }

    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(MomentResIds.labGroupTitle);
        }
    }

}
