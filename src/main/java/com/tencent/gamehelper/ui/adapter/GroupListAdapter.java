/*
 * Shows a list of areas in one of two row layouts, chosen once in the constructor from the first
 * area alone. Mode 0 is used when that area has servers: rows show the name, a count of selected
 * servers out of the total, and a selected state driven by selectedPosition. Mode 1 uses the
 * server-row layout and shows an icon for areaStatus. setSelectedPosition accepts only in-range
 * positions and redraws the list. An empty or null list leaves the mode at its default of 0.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.entity.AreaInfo;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {
    private GroupViewHolder holder;
    /**
     * Chosen once from the first area, so a later change to the list does not switch layouts; each
     * mode inflates and binds a different set of holder views.
     */
    private int layoutMode;
    /**
     * Starts at 0, so the first area is drawn as selected until the selection is changed.
     */
    private int selectedPosition = 0;
    private Context context;
    private List groups;

    public GroupListAdapter(Context context, List<AreaInfo> groups) {
        this.context = context;
        this.groups = groups;
        // layout mode 0 when areas contain servers, 1 otherwise
        if (this.groups != null && !this.groups.isEmpty()) {
            // Only the first area decides the mode; later areas are assumed to match it.
            AreaInfo firstArea = (AreaInfo) this.groups.get(0);
            if (firstArea.servers != null && !firstArea.servers.isEmpty()) {
                layoutMode = 0;
            } else {
                layoutMode = 1;
            }
        }
    }

    @Override
    public AreaInfo getItem(int position) {
        return (AreaInfo) groups.get(position);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Out-of-range positions, including any position on an empty list, are ignored without a
        // redraw.
        if (selectedPosition >= 0 && selectedPosition < getCount()) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view != null && view.getTag() != null && view.getTag() instanceof GroupViewHolder) {
            holder = (GroupViewHolder) view.getTag();
        } else {
            holder = new GroupViewHolder();
            // Mode 0 binds the selected indicator and count views; mode 1 binds the header and
            // arrow instead, so each mode's binding code below uses only its own holder fields.
            if (layoutMode == 0) {
                view = LayoutInflater.from(context).inflate(ResourceIdsH.layoutAreaListItem, null);
                holder.selectedBackground = view.findViewById(IdRes.selectedIndicator);
                holder.titleView = (TextView) view.findViewById(IdRes.itemTitle);
                holder.iconView = (ImageView) view.findViewById(IdRes.itemStatusIcon);
                holder.iconView.setVisibility(View.GONE);
                holder.countView = (TextView) view.findViewById(IdRes.itemCount);
                holder.countView.setVisibility(View.VISIBLE);
            } else {
                view = LayoutInflater.from(context).inflate(ResourceIdsH.layoutServerListItem, null);
                holder.headerView = view.findViewById(IdRes.itemDivider);
                holder.titleView = (TextView) view.findViewById(IdRes.itemTitle);
                holder.iconView = (ImageView) view.findViewById(IdRes.itemStatusIcon);
                holder.arrowView = (ImageView) view.findViewById(IdRes.itemArrow);
            }
        }

        AreaInfo area = (AreaInfo) this.groups.get(i);
        if (area != null) {
            if (layoutMode == 0) {
                holder.titleView.setText(area.areaName);

                if (area.selectedCount == 0) {
                    // In mode 0 every area is assumed to have a non-null servers list, since its
                    // size is read for the count text.
                    holder.countView.setText("(" + area.selectedCount + "/" + area.servers.size() + ")");
                    holder.countView.setVisibility(View.GONE);
                } else {
                    // The text is "(selected/total)", and the span covers only the selected
                    // number, from index 1 to 1 + its digit count. Example: 12 of 30 gives
                    // "(12/30)" with characters 1 to 3, "12", coloured.
                    String fullStr = "(" + area.selectedCount + "/" + area.servers.size() + ")";
                    SpannableString spanStr = new SpannableString(fullStr);
                    spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#dda625")), 1, ("" + area.selectedCount).length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.countView.setText(spanStr);
                    holder.countView.setVisibility(View.VISIBLE);
                }

                // The selected row sets the selected state on title and count, the area background
                // and the indicator.
                if (selectedPosition == i) {
                    holder.titleView.setSelected(true);
                    holder.countView.setSelected(true);
                    view.setBackgroundResource(ResStrings.selectedAreaBackground);
                    holder.selectedBackground.setVisibility(View.VISIBLE);
                } else {
                    holder.titleView.setSelected(false);
                    holder.countView.setSelected(false);
                    view.setBackgroundResource(0);
                    holder.selectedBackground.setVisibility(View.GONE);
                }

            } else {
                holder.titleView.setText(area.areaName);
                // Same status mapping as the server list: 0 smooth, 1 normal, 2 busy, 3 full, and
                // any other value normal.
                switch (area.areaStatus) {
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
        }

        return view;
    }

    static class GroupViewHolder {
        public View headerView;
        public View selectedBackground;
        public TextView titleView;
        public ImageView iconView;
        public TextView countView;
        public ImageView arrowView;
    }
}
