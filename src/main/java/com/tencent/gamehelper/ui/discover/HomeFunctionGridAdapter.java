/*
 * Feeds a grid with home-page function entries, drawing each cell as only the entry's icon. The
 * constructor takes the entry list and a cell height. getView inflates or reuses a cell, forces
 * that height on it, and passes the icon URL to ImageLoader with one shared ImageConfig whose
 * placeholder shows until the image arrives.
 */
package com.tencent.gamehelper.ui.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.List;

public class HomeFunctionGridAdapter extends BaseAdapter {

    private List functions;
    private LayoutInflater inflater = LayoutInflater.from(AppContextHolder.getContext());
    private int itemHeight = 0;
    /**
     * Prepared once in the constructor and reused for every cell, so all cells share the same
     * placeholder settings.
     */
    private ImageConfig imageOptions = new ImageConfig().placeholder(ResDrawables.function_icon_default);
    public HomeFunctionGridAdapter(Object obj, int height) {
        super();
        // The argument must be a List of HomePageFunction; a non-List fails here with
        // ClassCastException, and any other element type fails in getView.
        functions = (List)obj;
        itemHeight = height;
        imageOptions.prepare();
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating without a parent drops the root size from the layout file, which is why
            // getView sets the size itself below.
            convertView = inflater.inflate(ResourceIdsH.item_function_grid, null);
        }
        HomePageFunction mallItemData = (HomePageFunction) functions.get(position);
        ImageView mallIcon = (ImageView)ViewCacheUtils.findViewCached(convertView, IdRes.function_grid_icon);

        // Applied on every bind, reused cells included. With a height of 200, each cell is 200
        // pixels tall and spans the column width.
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));

        ImageLoader.loadImageWithConfig(mallItemData.icon, mallIcon, imageOptions);

        return convertView;
    }
}
