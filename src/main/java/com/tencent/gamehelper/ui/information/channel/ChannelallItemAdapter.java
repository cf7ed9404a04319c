/*
 * Turns a promotion's JSON list of entries into grid cells, each showing a name or an icon, and
 * opens an entry's target when its cell is tapped. The constructor parses the entries once into
 * HomePageFunction items. It then decides a single showIcons flag for the whole list and, when
 * icons are on, computes one shared icon size. onBindViewHolder applies that flag and size to
 * every cell. The click listener made in onCreateViewHolder looks the entry up by its current
 * adapter position and passes the entry's JSON to JumpRouter.
 */
package com.tencent.gamehelper.ui.information.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.ui.information.channelselect.DraggableViewHolder;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;
import com.tencent.gamehelper.ui.information.view.InfoPromoButtonItemView;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChannelallItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private InfoPromotion promotion = null;
    /**
     * Filled only in the constructor, and getItemCount follows its size.
     */
    private ArrayList<HomePageFunction> functions = new ArrayList<HomePageFunction>(0);
    private boolean showIcons = true;
    /**
     * Width and height for every icon view; both stay -1 unless the constructor computes a size.
     */
    private int[] itemSize = {-1, -1};

    /**
     * The drag callbacks do nothing in this holder.
     */
    class ChannelItemHolder extends RecyclerView.ViewHolder implements DraggableViewHolder {
        public TextView title;
        public ImageView icon;

        public ChannelItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(BizInfoResourceIds.channelItemName);
            icon = (ImageView) itemView.findViewById(BizInfoResourceIds.channelItemIcon);
        }

        @Override
        public void onDragStart() {

        }

        @Override
        public void onDragEnd() {

        }
    }

    public ChannelallItemAdapter(Context context, InfoPromotion promotion) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.promotion = promotion;
        JSONArray list = promotion.list;
        List<HomePageFunction> functions = new ArrayList<HomePageFunction>();
        // One HomePageFunction is built per array index, in the array's order, and each goes into
        // the flat list used for binding.
        for (int i = 0; i < list.length(); i++) {
            HomePageFunction temp = new HomePageFunction(list.optJSONObject(i));
            functions.add(temp);
        }
        this.functions.addAll(functions);

        // Icons are shown only when every item has one
        for (int i = 0; i < this.functions.size(); i++) {
            if (TextUtils.isEmpty(this.functions.get(i).icon)) {
                showIcons = false;
                break;
            }
        }
        // In non-release environments icons are forced on, even when some entries lack one.
        if (EnvironmentManager.isNotRelease()) {
            showIcons = true;
        }

        // A size is computed only when icons are shown and the show count is positive. The column
        // count is capped at 4, the same cap ChannelAllActivity uses for its grid, so the icons
        // fit the columns.
        if (showIcons && promotion.showcount > 0) {
            int maxWidth = DeviceInfoUtils.getStatusBarHeight(context) - DensityUtils.dpToPx(context, 16.0F) * 2;
            itemSize = InfoPromoButtonItemView.computeImageSizeDefault(Math.min(promotion.showcount, 4), promotion.ratio, maxWidth);
        }
    }

    @Override
    public int getItemCount() {
        if (functions == null) {
            return 0;
        }
        return functions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChannelItemHolder) {
            ChannelItemHolder holder_ = (ChannelItemHolder) holder;
            HomePageFunction temp = functions.get(position);
            if (temp != null) {
                holder_.title.setText(temp.name);
                // The image load is requested for every entry, even when the icon view ends up
                // hidden.
                WGImageLoader.loadInto(temp.icon, holder_.icon);
                if (showIcons) {
                    // With icons on, an entry without an icon shows its title instead. This can
                    // happen only when the non-release override forced icons on.
                    if (TextUtils.isEmpty(temp.icon)) {
                        holder_.title.setVisibility(View.VISIBLE);
                        holder_.icon.setVisibility(View.GONE);
                    } else {
                        holder_.title.setVisibility(View.GONE);
                        holder_.icon.setVisibility(View.VISIBLE);
                    }

                    // The same size goes to every cell so that the icons line up across the grid.
                    ViewGroup.LayoutParams params = holder_.icon.getLayoutParams();
                    params.width = itemSize[0];
                    params.height = itemSize[1];
                    holder_.icon.setLayoutParams(params);
                } else {
                    holder_.icon.setVisibility(View.GONE);
                }

                // The tag carries the bound entry on the cell view.
                holder.itemView.setTag(temp);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(ViewIds.itemChannelAll, parent, false);
        final ChannelItemHolder holder = new ChannelItemHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects where the holder is now
                // rather than where it was first bound.
                int position = holder.getAdapterPosition();
                HomePageFunction function = functions.get(position);
                if (function == null) {
                    return;
                }
                JumpRouter.jumpWithJsonObject(context, function.getJson());
            }
        });
        return holder;
    }
}
