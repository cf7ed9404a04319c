/*
 * Supplies the rows of the function list from maps keyed by "style": style 1 becomes a horizontal
 * list row, style 2 a blank spacer, and anything else a titled grid group. Each bind creates a new
 * child adapter from the map's content list and attaches a shared click listener. That listener
 * opens the tapped function through JumpRouter with the current game. DiscoverListView reads the
 * same maps and view types for its height math and sets the spacer height through
 * setDividerHeight.
 */
package com.tencent.gamehelper.ui.discover;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.utils.ViewCacheUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiscoverAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Raw list of Map rows, each holding an Integer style; setData replaces it wholesale.
     */
    private List items = new ArrayList();
    private Activity activity;
    /**
     * Height given to the spacer row, set from the list's header offset.
     */
    private int dividerHeight = 0;
    private GameItem gameItem;

    public DiscoverAdapter(Activity activity) {
        // Inflates through the application context, while the activity is kept for navigation on
        // click.
        this.inflater = LayoutInflater.from(AppContextHolder.getContext());
        this.activity = activity;
    }

    /**
     * Triggers a rebind so the spacer row picks up the new height.
     */
    public void setDividerHeight(int height) {
        this.dividerHeight = height;
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public void setData(GameItem gameItem, List list) {
        items = list;
        this.gameItem = gameItem;
        this.notifyDataSetChanged();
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
    public int getItemViewType(int position) {
        // Every row map must hold an Integer style, or this throws. Style 1 maps to view type 0,
        // style 2 to type 2, and any other value (6 from the fragment) to type 1.
        int style = (Integer) ((Map) getItem(position)).get("style");

        if(style == 1){
            return 0;

        }else if(style == 2){
            return 2;

        }else{
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three types above, so the list recycles each layout only into rows of its
        // own type.
        return 3;
    }

    @Override
    public View getView(int groupPosition, View convertView, ViewGroup parent) {
        Map group = (Map) getItem(groupPosition);
        int viewType = getItemViewType(groupPosition);
        View groupView = null;

        if (convertView == null) {
            if(viewType == 0){
                convertView = inflater.inflate(ResLayouts.item_discover_simple_group, null);

            }else if(viewType == 1){
                convertView = inflater.inflate(ResLayouts.item_discover_grid_group, null);

            }else if(viewType == 2){
                convertView = inflater.inflate(ResLayouts.item_discover_spacer, null);
            }
        }
        groupView = convertView;

        if (viewType == 0) {
            HorizontalListView listView = (HorizontalListView) ViewCacheUtils.findViewCached(groupView, IdRes.function_list);
            // A new child adapter is made on every bind, so recycled rows always show the current
            // content.
            HomeFunctionListAdapter adapter = new HomeFunctionListAdapter((List) group.get("content"));
            listView.setOnItemClickListener(itemClickListener);
            listView.setAdapter(adapter);
        } else if (viewType == 1) {
            String name = (String) group.get("name");
            TextView textView = (TextView) ViewCacheUtils.findViewCached(groupView, IdRes.group_name);
            textView.setText(name);

            GridView gridView = (GridView) ViewCacheUtils.findViewCached(groupView, IdRes.function_grid);
            int imageHeight = (Integer) group.get("height");
            HomeFunctionGridAdapter adapter = new HomeFunctionGridAdapter((List) group.get("content"), imageHeight);
            gridView.setOnItemClickListener(itemClickListener);
            gridView.setAdapter(adapter);
        } else if (viewType == 2) {
            View view = groupView.findViewById(IdRes.spacer);
            // Resized on every bind, so a new header offset takes effect as soon as
            // setDividerHeight notifies.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
        }

        // 去掉最后一个分隔线
        View divider = groupView.findViewById(IdRes.divider);
        if (divider != null) {
            // The last row hides its divider, unless it is the only row.
            if (getCount() > 1 && groupPosition == getCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        return groupView;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            HomePageFunction data = null;
            // Tells list taps from grid taps by adapter type; a tap from any other adapter does
            // nothing.
            if(parent.getAdapter() instanceof HomeFunctionListAdapter){
                data = (HomePageFunction) ((HomeFunctionListAdapter)parent.getAdapter()).getItem(position);

            }else if(parent.getAdapter() instanceof HomeFunctionGridAdapter){
                data = (HomePageFunction) ((HomeFunctionGridAdapter)parent.getAdapter()).getItem(position);
            }
            if(data != null){
                JumpRouter.jump(activity, data.getJson(), gameItem);
            }
        }
    };
}
