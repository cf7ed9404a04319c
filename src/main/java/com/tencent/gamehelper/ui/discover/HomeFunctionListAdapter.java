/*
 * Supplies home-page function shortcuts, each item showing the entry's name and its icon loaded by
 * ImageLoader. Item width is a quarter of the screen width, so four items fill the screen across,
 * and the height fills the parent.
 */
package com.tencent.gamehelper.ui.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.List;

public class HomeFunctionListAdapter extends BaseAdapter {

    private final List functions;
    public final int columnCount = 4;
    private LayoutInflater inflater = LayoutInflater.from(AppContextHolder.getContext());

    public HomeFunctionListAdapter(Object obj) {
        super();
        // Casts without checking; a non-List argument throws ClassCastException here, and elements
        // are cast to HomePageFunction in getView.
        functions = (List)obj;
    }

    @Override
    public int getCount() {
        return functions.size();
    }

    @Override
    public Object getItem(int position) {
        return functions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow order rather than the entries themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(ResourceIdsH.item_function_list, null);
            // Index 0 of getScreenSize is taken as the screen width.
            int screenW = com.tencent.gamehelper.request.DeviceInfo.getInstance().getScreenSize()[0];
            // The size is set only when a view is first inflated, and recycled views keep it. On a
            // 1080-pixel-wide screen each item is 1080 / 4 = 270 pixels wide; integer division
            // drops any remainder, so 1082 also gives 270.
            convertView.setLayoutParams(new ViewGroup.LayoutParams(screenW / columnCount, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        HomePageFunction function = (HomePageFunction)functions.get(position);
        String title = function.name;

        ImageView icon = (ImageView)ViewCacheUtils.findViewCached(convertView, IdRes.function_list_icon);
        TextView view = (TextView)ViewCacheUtils.findViewCached(convertView, IdRes.function_list_name);
        view.setText(title);

        // No ImageConfig is passed here, unlike the grid adapter, so no placeholder is set for
        // these icons.
        ImageLoader.loadImage(function.icon, icon);

        return convertView;
    }

}
