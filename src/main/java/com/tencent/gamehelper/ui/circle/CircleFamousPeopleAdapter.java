/*
 * Fills a side-by-side list of notable circle members plus "more" entries. Every item uses one
 * layout and FamousViewHolder. At bind time, item.type decides whether the row shows a user's name
 * and avatar or the fixed "more" label and icon. Binding also sets the outer margins for the first
 * and last rows. It attaches a click listener that either opens item.jumpMoreUrl in a web view or
 * opens the member's home page and reports a stat event with the circle id and sourceName.
 */
package com.tencent.gamehelper.ui.circle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.model.CircleFamousItem;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.List;
import java.util.Properties;

public class CircleFamousPeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only the reference is stored, so changes the owner makes to this list appear after a notify
     * call.
     */
    private List<CircleFamousItem> items;

    /**
     * Circle name sent as clename in the stat report when a member is tapped.
     */
    private String sourceName = "";
    // 首尾项的外边距
    private int edgeMargin = DeviceInfoUtils.dpToPx(MainApplication.getMainApplication(), 11.0F);
    public CircleFamousPeopleAdapter(List<CircleFamousItem> items, String sourceName) {
        this.items = items;
        this.sourceName = sourceName;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's type field, where 1 marks a "more" entry. onCreateViewHolder
        // ignores it, so every type shares one layout.
        CircleFamousItem item = items.get(position);
        return item.type;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final CircleFamousItem item = items.get(position);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            // Margins are reset on every bind because holders are recycled: a view bound as first,
            // with a left margin, may later show a middle item. With a single item, position 0
            // wins and only the left margin is set.
            if (position == 0) {
                params.leftMargin = edgeMargin;
                params.rightMargin = 0;
            } else if (position == (items.size() - 1)) {
                params.rightMargin = edgeMargin;
                params.leftMargin = 0;
            } else {
                params.leftMargin = 0;
                params.rightMargin = 0;
            }
        }
        // A new listener is attached on each bind, capturing this position's item and replacing
        // the one from the holder's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.type == 1) {
                    //更多
                    WebViewActivity.openUrl(holder.itemView.getContext(), item.jumpMoreUrl);
                } else {
                    HomePageRouter.startHomePageWithRole(holder.itemView.getContext(), item.userId, item.roleId, "");
                    Properties pos = new Properties();
                    pos.put("circleId", item.circleid);
                    pos.put("clename", sourceName + "");
                    // Only member taps send a stat event; taps on "more" report nothing.
                    GameStat.reportEventWithProperties("600", "70603", pos);
                }
            }
        });
        // onCreateViewHolder only builds FamousViewHolder, so this check always passes here and
        // only guards the cast.
        if (holder instanceof FamousViewHolder) {
            FamousViewHolder famousHolder = (FamousViewHolder) holder;
            //更多
            if (item.type == 1) {
                famousHolder.nameView.setText("更多");
                famousHolder.iconView.setImageResource(ResDrawables.famous_more);
            } else {
                famousHolder.nameView.setText(item.userName);
                ImageLoader.displayImage(item.userIcon, famousHolder.iconView);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsH.circle_famous_people_item, parent, false);
        return new FamousViewHolder(itemView);
    }

    /**
     * Finds the name and avatar views once per inflated view, so binding does not search the view
     * tree again.
     */
    static class FamousViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        CircleImageView iconView;

        public FamousViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.famous_name);
            iconView = itemView.findViewById(IdRes.famous_icon);
        }
    }
}
