/*
 * Feeds a grid of home-page function cells. The item list is padded up to a full row of four so
 * the last row is filled with blank cells. Each newly inflated cell takes its background from the
 * hosting fragment. Under a ToolboxFragment that still has auto-load set, the first new cell is
 * measured and its size is posted through EventCenter, and auto-load is cleared so this happens
 * once. Bound cells show the function's name and icon and, for type 10001, a red dot controlled by
 * a per-game ConfigStore flag.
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
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.SlideMenuContentFragment;
import com.tencent.gamehelper.ui.toolbox.ToolboxFragment;
import com.tencent.gamehelper.ui.toolbox.ToolboxListView;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageFunctionAdapter extends BaseAdapter {

    private Context   context;
    private List      functions;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound during that call.
     */
    private FunctionViewHolder holder;
    private BaseContentFragment    fragment;
    private GameItem gameItem;

    public HomePageFunctionAdapter(Context context, BaseContentFragment fragment, List<HomePageFunction> functions, GameItem gameItem) {
        this.context = context;
        this.functions = functions;
        this.fragment = fragment;
        this.gameItem = gameItem;
    }

    // rounds the item count up to a full row of four
    private int getPaddedCount() {
        // Example: 6 functions give extra 2, so 6 - 2 + 4 = 8 cells; 8 functions give 8. Null or
        // empty gives 0, so getView is never called on a null list.
        if (functions == null || functions.isEmpty()) {
            return 0;
        }

        int extra = functions.size() % 4;
        if (extra == 0) {
            return functions.size();
        }

        return functions.size() - extra + 4;
    }

    @Override
    public HomePageFunction getItem(int position) {
        // Positions past the real functions are padding cells and return null; click handling must
        // check for null.
        if (position < functions.size())
            return (HomePageFunction) functions.get(position);
        return null;
    }

    @Override
    public int getCount() {
        return getPaddedCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view != null && view.getTag() != null && view.getTag() instanceof FunctionViewHolder) {
            holder = (FunctionViewHolder) view.getTag();
        } else {
            holder = new FunctionViewHolder();
            // Inflated with no parent, so the root's layout params from the layout file are not
            // applied here.
            view = LayoutInflater.from(context).inflate(ResourceIdsH.layoutHomeFunctionItem, null);
            if (fragment != null && ToolboxFragment.class.isInstance(fragment)) {
                ToolboxFragment toolboxFragment = (ToolboxFragment) ToolboxFragment.class.cast(fragment);
                view.setBackgroundDrawable(toolboxFragment.getPlaceholderDrawable());
                // Auto-load is cleared before the event is posted, so only the first cell inflated
                // after it is set reports its size.
                if (toolboxFragment.isAutoLoad()) {
                    toolboxFragment.setAutoLoad(false);
                    // measure(0, 0) passes unspecified specs for both dimensions, so the measured
                    // size is the cell's natural size and does not depend on the grid.
                    view.measure(0, 0);
                    Map data = new HashMap();
                    data.put(ToolboxListView.KEY_ITEM_SIZE, Arrays.asList(new Integer[]{
                            view.getMeasuredWidth(),
                            view.getMeasuredHeight()
                    }));
                    EventCenter.getInstance().postEventWithData(EventId.ON_TOOLBOX_CHANGE_SIZE, data);
                }
            }else if(fragment != null && fragment instanceof SlideMenuContentFragment){
                view.setBackgroundResource(ResDrawables.slideMenuItemBackground);
            }
            holder.iconView = (ImageView) view.findViewById(IdRes.functionIcon);
            holder.nameView = (TextView) view.findViewById(IdRes.functionName);
            holder.redDotView = view.findViewById(IdRes.redDot);
            view.setTag(holder);
        }

        // The red dot is hidden on every bind, because a recycled cell may still show it from an
        // earlier function.
        holder.redDotView.setVisibility(View.GONE);
        if (i < functions.size()) {
            HomePageFunction func = (HomePageFunction) functions.get(i);
            if (func != null) {
                holder.nameView.setText(func.name);

                ImageLoader.display(func.icon, holder.iconView);
                if (gameItem != null && func.type == 10001){
                    // The flag key is "need_show_redpoint_" followed by the game id, and it
                    // defaults to false when not stored.
                    boolean showRedDot = ConfigStore.getInstance().getBooleanOrDefault("need_show_redpoint_"+gameItem.f_gameId, false);
                    if (showRedDot){
                        holder.redDotView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Padding cells clear the text and image, so recycled cells do not keep an earlier
            // function's content.
            holder.nameView.setText("");
            holder.iconView.setImageBitmap(null);
        }

        return view;
    }

    static class FunctionViewHolder{
        public ImageView iconView;
        public TextView nameView;
        public View redDotView;
    }
}
