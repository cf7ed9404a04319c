/*
 * Shows a checkable list of CourseScheduleinfo rows and keeps the chosen ones in selectedItems,
 * its own copy of the selection passed in. A row counts as selected when the same object is in
 * selectedItems or an entry with an equal eid is, so a selection built from other instances of the
 * same schedules still shows checked. Row clicks flip the checkbox's selected state and add to or
 * remove from selectedItems. getSelectedItems reports them in list order, and updateData and
 * clearSelection replace the state and rebind every row.
 */
package com.tencent.gamehelper.ui.information.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.BizInfoViewIds;
import com.tencent.gamehelper.ui.information.schedule.data.CourseScheduleinfo;

import java.util.ArrayList;

/**
 * 日程选择列表
 */
public class ScheduleSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Keeps the caller's list by reference, so later changes to it show up on the next bind.
     */
    private ArrayList items;
    /**
     * Filled by copying the given selects, so toggles change only this list and never the
     * caller's.
     */
    private ArrayList selectedItems = new ArrayList(0);

    public ScheduleSelectAdapter(Context context, ArrayList<CourseScheduleinfo> items, ArrayList<CourseScheduleinfo> selects) {
        this.context = context;
        this.items = items;
        this.selectedItems.clear();
        if (selects != null) {
            this.selectedItems.addAll(selects);
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CourseScheduleinfo data = (CourseScheduleinfo)items.get(position);
        if (holder instanceof SelectViewHolder) {
            SelectViewHolder selectHolder = (SelectViewHolder)holder;
            selectHolder.titleText.setText(data.scheduletitle);
            // The position is stored as a tag because the click listener is created once per
            // holder. The checkbox is reset first because views are recycled, then set if any
            // selected entry has the same eid.
            selectHolder.checkBoxView.setTag(position);
            selectHolder.checkBoxView.setSelected(false);

            if (selectedItems != null && selectedItems.size() > 0) {
                for (Object data1: selectedItems) {
                    if (data1 == null) {
                        continue;
                    }
                    CourseScheduleinfo bean = (CourseScheduleinfo)data1;
                    if (bean.eid == data.eid) {
                        selectHolder.checkBoxView.setSelected(true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(BizInfoViewIds.scheduleSelectItemLayout, parent, false);
        final SelectViewHolder holder = new SelectViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visual toggle happens before the checks below, so a tap with no usable tag
                // or a null bean still flips the checkbox without changing selectedItems.
                holder.checkBoxView.setSelected(!holder.checkBoxView.isSelected());
                Object data = holder.checkBoxView.getTag();
                if (items == null || !(data instanceof Integer)) {
                    return;
                }
                int index = (Integer)data;
                if (index < 0) {
                    return;
                }
                CourseScheduleinfo bean = (CourseScheduleinfo)items.get(index);
                if (holder.checkBoxView.isSelected()) {
                    if (bean == null) {
                        return;
                    }
                    // Adding skips a bean already present by object or by eid, so each eid is held
                    // once.
                    if (selectedItems.contains(bean)) {
                        return;
                    }
                    boolean exists = false;
                    for (Object data2 : selectedItems) {
                        if (data2 == null) {
                            continue;
                        }
                        CourseScheduleinfo bean2 = (CourseScheduleinfo)data2;
                        if (bean2.eid == bean.eid) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        selectedItems.add(bean);
                    }
                } else {
                    if (bean == null) {
                        return;
                    }
                    // Removal tries the exact object first, else removes the first entry sharing
                    // the eid.
                    if (selectedItems.contains(bean)) {
                        selectedItems.remove(bean);
                        return;
                    }
                    for (Object data2 : selectedItems) {
                        if (data2 == null) {
                            continue;
                        }
                        CourseScheduleinfo bean2 = (CourseScheduleinfo)data2;
                        if (bean2.eid == bean.eid) {
                            selectedItems.remove(bean2);
                            break;
                        }
                    }
                }
            }
        });
        return holder;
    }

    class SelectViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView checkBoxView;
        public SelectViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(BizInfoResourceIds.selectTitle);
            checkBoxView = (ImageView)view.findViewById(BizInfoResourceIds.selectCheckBox);
        }
    }

    /**
     * Iterates items rather than selectedItems, so the output follows list order and leaves out
     * selected entries not in items. A bean found directly is added once; otherwise it is added
     * once for every selected entry that shares its eid.
     */
    public ArrayList getSelectedItems() {
        ArrayList output = new ArrayList(0);
        if (items != null) {
            for (Object data : items) {
                if (data == null) {
                    continue;
                }
                CourseScheduleinfo bean = (CourseScheduleinfo)data;
                if (selectedItems.contains(bean)) {
                    output.add(bean);
                    continue;
                }
                for (Object data2 : selectedItems) {
                    if (data2 == null) {
                        continue;
                    }
                    CourseScheduleinfo bean2 = (CourseScheduleinfo)data2;
                    if (bean2.eid == bean.eid) {
                        output.add(bean);
                    }
                }
            }
        }
        return output;
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces both the list reference and the copied selection, then rebinds all rows.
     */
    public void updateData(ArrayList items , ArrayList selects) {
        this.items = items;
        this.selectedItems.clear();
        if (selects != null) {
            this.selectedItems.addAll(selects);
        }
        notifyDataSetChanged();
    }
}
